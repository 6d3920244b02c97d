/*
 * Holds a posted message with its id, author, display time, text and image path, and serializes it
 * by hand as five strings in a fixed order.
 */
package zalvonia.apps.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MindtalkModel implements Serializable {

	private static final long serialVersionUID = 509580720434703081L;
	public String postId, username, time, message, imagePath;
	
	public MindtalkModel() {
		
	}
	
	public MindtalkModel(String postId, String username, String time, String message, String imagePath) {
		this.postId = postId;
		this.username = username;
		this.time = time;
		this.message = message;
		this.imagePath = imagePath;
	}
	
	/**
	 * Writes the five fields in the order readObject reads them back; changing one order without
	 * the other would swap the fields.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.writeObject(postId);
		out.writeObject(username);
		out.writeObject(time);
		out.writeObject(message);
		out.writeObject(imagePath);
	}
	
	/**
	 * A null field survives the round trip, since a null reference is written and read back as
	 * null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		postId = (String) in.readObject();
		username = (String) in.readObject();
		time = (String) in.readObject();
		message = (String) in.readObject();
		imagePath = (String) in.readObject();
	}
}
