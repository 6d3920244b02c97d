/*
 * A mutable bean for one posted message. The no-argument constructor leaves id, content, author
 * and media URL null, and each field stays null until its own setter runs, so readers must allow
 * for any of them being unset.
 */
package zalvonia.apps.model;

public class TweetModel {

	private String id;
	private String content;
	private String author;
	private String mediaUrl;

	public TweetModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
}
