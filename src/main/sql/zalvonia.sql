-- The trains database that TrainDatabase copies from the asset "zalvonia".
-- Make it again with: rm -f src/main/assets/zalvonia && sqlite3 src/main/assets/zalvonia < src/main/sql/zalvonia.sql
PRAGMA user_version = 10;

CREATE TABLE stasiun (idstasiun INTEGER PRIMARY KEY, namastasiun TEXT, latitude REAL, longitude REAL, kodenama TEXT, kodewarna INTEGER);
CREATE TABLE jalur (jalur INTEGER, namastasiun TEXT);
CREATE TABLE kereta (nomorkereta TEXT, stasiunawal INTEGER);
CREATE TABLE jadwal (kno TEXT, stasiuntiba INTEGER, jamtiba TEXT, stasiuntujuan INTEGER);

-- kodewarna is the LineColorCode id of the station's line; stations go in in name order
CREATE TEMP TABLE st (name TEXT, lat REAL, lng REAL, code TEXT, color INTEGER);
INSERT INTO st VALUES
('Jakarta Kota', -6.1376, 106.8146, 'JAK', 1), ('Jayakarta', -6.1414, 106.8230, 'JYK', 1),
('Mangga Besar', -6.1497, 106.8270, 'MGB', 1), ('Sawah Besar', -6.1606, 106.8277, 'SW', 1),
('Juanda', -6.1667, 106.8305, 'JUA', 1), ('Gambir', -6.1767, 106.8307, 'GMR', 1),
('Gondangdia', -6.1860, 106.8326, 'GDD', 1), ('Cikini', -6.1983, 106.8413, 'CKI', 1),
('Manggarai', -6.2099, 106.8502, 'MRI', 1), ('Tebet', -6.2261, 106.8583, 'TEB', 1),
('Cawang', -6.2427, 106.8587, 'CW', 1), ('Duren Kalibata', -6.2553, 106.8550, 'DRN', 1),
('Pasar Minggu Baru', -6.2627, 106.8518, 'PSMB', 1), ('Pasar Minggu', -6.2844, 106.8446, 'PSM', 1),
('Tanjung Barat', -6.3078, 106.8388, 'TNT', 1), ('Lenteng Agung', -6.3306, 106.8350, 'LNA', 1),
('Univ. Pancasila', -6.3389, 106.8344, 'UP', 1), ('Univ. Indonesia', -6.3608, 106.8317, 'UI', 1),
('Pondok Cina', -6.3690, 106.8322, 'POC', 1), ('Depok Baru', -6.3910, 106.8217, 'DPB', 1),
('Depok', -6.4049, 106.8174, 'DP', 1), ('Citayam', -6.4486, 106.8025, 'CTA', 1),
('Bojonggede', -6.4932, 106.7948, 'BJD', 1), ('Cilebut', -6.5306, 106.8006, 'CLT', 1),
('Bogor', -6.5955, 106.7905, 'BOO', 1),
('Sudirman', -6.2026, 106.8234, 'SUD', 2), ('Karet', -6.2007, 106.8159, 'KRT', 2),
('Tanah Abang', -6.1856, 106.8108, 'THB', 2), ('Angke', -6.1446, 106.8036, 'AK', 2),
('Kampung Bandan', -6.1327, 106.8284, 'KPB', 2), ('Rajawali', -6.1465, 106.8358, 'RJW', 2),
('Kemayoran', -6.1638, 106.8417, 'KMO', 2), ('Pasar Senen', -6.1745, 106.8450, 'PSE', 2),
('Gang Sentiong', -6.1828, 106.8527, 'GST', 2), ('Kramat', -6.1873, 106.8563, 'KMT', 2),
('Pondok Jati', -6.2025, 106.8690, 'POK', 2),
('Jatinegara', -6.2150, 106.8703, 'JNG', 3), ('Klender', -6.2131, 106.8997, 'KLD', 3),
('Buaran', -6.2160, 106.9283, 'BUA', 3), ('Klender Baru', -6.2174, 106.9394, 'KLDB', 3),
('Cakung', -6.2193, 106.9520, 'CUK', 3), ('Kranji', -6.2245, 106.9793, 'KRI', 3),
('Bekasi', -6.2361, 106.9994, 'BKS', 3),
('Palmerah', -6.2073, 106.7975, 'PLM', 4), ('Kebayoran', -6.2375, 106.7826, 'KBY', 4),
('Pondok Ranji', -6.2767, 106.7449, 'PDJ', 4), ('Jurangmangu', -6.2888, 106.7297, 'JRU', 4),
('Sudimara', -6.2970, 106.7128, 'SDM', 4), ('Rawa Buntu', -6.3149, 106.6768, 'RU', 4),
('Serpong', -6.3200, 106.6656, 'SRP', 4), ('Parung Panjang', -6.3442, 106.5700, 'PRP', 4),
('Maja', -6.3324, 106.3958, 'MJ', 4),
('Duri', -6.1563, 106.8016, 'DU', 5), ('Pesing', -6.1621, 106.7708, 'PSG', 5),
('Bojong Indah', -6.1611, 106.7375, 'BOI', 5), ('Rawa Buaya', -6.1631, 106.7230, 'RW', 5),
('Kalideres', -6.1545, 106.7055, 'KDS', 5), ('Poris', -6.1695, 106.6846, 'PI', 5),
('Batu Ceper', -6.1671, 106.6597, 'BPR', 5), ('Tangerang', -6.1767, 106.6326, 'TNG', 5),
('Tanjung Priok', -6.1103, 106.8815, 'TPK', 6),
('Nambo', -6.4640, 106.9075, 'NMO', 7);
INSERT INTO stasiun (namastasiun, latitude, longitude, kodenama, kodewarna)
SELECT name, lat, lng, code, color FROM st ORDER BY name;

-- each line's stations in route order
CREATE TEMP TABLE route (line INTEGER, names TEXT);
INSERT INTO route VALUES
(1, 'Bogor,Cilebut,Bojonggede,Citayam,Depok,Depok Baru,Pondok Cina,Univ. Indonesia,Univ. Pancasila,Lenteng Agung,Tanjung Barat,Pasar Minggu,Pasar Minggu Baru,Duren Kalibata,Cawang,Tebet,Manggarai,Cikini,Gondangdia,Gambir,Juanda,Sawah Besar,Mangga Besar,Jayakarta,Jakarta Kota'),
(2, 'Bogor,Cilebut,Bojonggede,Citayam,Depok,Depok Baru,Pondok Cina,Univ. Indonesia,Univ. Pancasila,Lenteng Agung,Tanjung Barat,Pasar Minggu,Pasar Minggu Baru,Duren Kalibata,Cawang,Tebet,Manggarai,Sudirman,Karet,Tanah Abang,Duri,Angke,Kampung Bandan,Rajawali,Kemayoran,Pasar Senen,Gang Sentiong,Kramat,Pondok Jati,Jatinegara'),
(3, 'Bekasi,Kranji,Cakung,Klender Baru,Buaran,Klender,Jatinegara,Manggarai,Cikini,Gondangdia,Gambir,Juanda,Sawah Besar,Mangga Besar,Jayakarta,Jakarta Kota'),
(4, 'Maja,Parung Panjang,Serpong,Rawa Buntu,Sudimara,Jurangmangu,Pondok Ranji,Kebayoran,Palmerah,Tanah Abang'),
(5, 'Tangerang,Batu Ceper,Poris,Kalideres,Rawa Buaya,Bojong Indah,Pesing,Duri'),
(6, 'Tanjung Priok,Kampung Bandan,Jakarta Kota'),
(7, 'Nambo,Citayam'),
(8, 'Tanjung Priok,Kampung Bandan,Rajawali');
WITH RECURSIVE split(line, name, rest) AS (
  SELECT line, '', names || ',' FROM route
  UNION ALL
  SELECT line, substr(rest, 1, instr(rest, ',') - 1), substr(rest, instr(rest, ',') + 1) FROM split WHERE rest <> ''
)
INSERT INTO jalur SELECT line, name FROM split WHERE name <> '' ORDER BY line;

-- jadwal rows go in in time order: TrainDatabase's schedule and trip queries read them in that order
-- trains: every line both ways, leaving each full hour from 04.00 to 22.00, 3 minutes between stops;
-- train number = line, direction (0 out, 1 back), hour
CREATE TEMP TABLE stop AS
SELECT j.jalur AS line, j.rowid - (SELECT MIN(rowid) FROM jalur k WHERE k.jalur = j.jalur) AS seq,
       (SELECT COUNT(*) FROM jalur k WHERE k.jalur = j.jalur) AS n, s.idstasiun AS id
FROM jalur j JOIN stasiun s ON s.namastasiun = j.namastasiun;
CREATE TEMP TABLE trip AS
WITH RECURSIVE hours(h) AS (SELECT 4 UNION ALL SELECT h + 1 FROM hours WHERE h < 22)
SELECT line, d, h, printf('%d%d%02d', line, d, h) AS kno, n FROM (SELECT DISTINCT line, n FROM stop), (SELECT 0 AS d UNION ALL SELECT 1), hours;
INSERT INTO kereta
SELECT t.kno, s.id FROM trip t JOIN stop s ON s.line = t.line AND s.seq = CASE t.d WHEN 0 THEN 0 ELSE t.n - 1 END ORDER BY t.kno;
INSERT INTO jadwal
SELECT kno, id, printf('%02d.%02d', h + (3 * k) / 60, (3 * k) % 60), dest FROM (
  SELECT t.kno, s.id, t.h, CASE t.d WHEN 0 THEN s.seq ELSE t.n - 1 - s.seq END AS k, e.id AS dest
  FROM trip t JOIN stop s ON s.line = t.line
  JOIN stop e ON e.line = t.line AND e.seq = CASE t.d WHEN 0 THEN t.n - 1 ELSE 0 END)
ORDER BY 3, kno;
