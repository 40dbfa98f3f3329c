-- Source of the prebuilt database src/main/assets/ieltsVocsv21.sqlite (original sample content).
--   rm -f src/main/assets/ieltsVocsv21.sqlite && sqlite3 src/main/assets/ieltsVocsv21.sqlite < tools/ieltsVocsv21.sql
-- Column order matters: IELTSModel reads SELECT * rows by position.
PRAGMA user_version = 7;
BEGIN;
CREATE TABLE vocabularies (id INTEGER PRIMARY KEY, en TEXT, type TEXT, pronuciation TEXT, mean TEXT, vote INTEGER,
  is_voted INTEGER, audio TEXT, intro_mean TEXT, status INTEGER, note TEXT, tested INTEGER DEFAULT 0, updated DATETIME,
  like INTEGER, sync INTEGER, numb_vote INTEGER, is_pro INTEGER DEFAULT 0, sentences TEXT, learn INTEGER);
CREATE TABLE categories (id INTEGER PRIMARY KEY, title TEXT, description TEXT, type TEXT, updated DATETIME);
CREATE TABLE cat_voc (id INTEGER PRIMARY KEY, voc_id INTEGER, cat_id INTEGER);
CREATE TABLE sentences (id INTEGER PRIMARY KEY, sentence TEXT);
CREATE TABLE voc_sentence (voc_id INTEGER, sentence_id INTEGER);
CREATE TABLE articles (id INTEGER PRIMARY KEY, title TEXT, article TEXT, status INTEGER, updated DATETIME,
  category INTEGER, is_pro INTEGER DEFAULT 0, audio TEXT);

INSERT INTO categories VALUES
 (1, 'Education', 'Words about school and study', 'vocabulary', '2024-01-10 08:00:00'),
 (2, 'Environment', 'Words about nature and climate', 'vocabulary', '2024-01-10 08:00:00'),
 (3, 'Technology', 'Words about machines and the internet', 'vocabulary', '2024-01-10 08:00:00'),
 (4, 'Reading', 'Reading passages', 'article', '2024-01-10 08:00:00'),
 (5, 'Listening', 'Listening scripts', 'article', '2024-01-10 08:00:00'),
 (6, 'Writing', 'Model essays', 'article', '2024-01-10 08:00:00');

-- id, en, type, pronuciation, mean, vote, is_voted, audio, intro_mean, status, note, tested, updated, like, sync, numb_vote, is_pro, sentences, learn
INSERT INTO vocabularies VALUES
 (1, 'curriculum', 'n.', 'kəˈrɪkjələm', '<b>the subjects taught</b> in a school or course', 0, 0, 'curriculum.mp3', 'subjects of a course', 0, NULL, 0, '2024-02-01 10:00:00', 1, 0, 14, 0, NULL, NULL),
 (2, 'tuition', 'n.', 'tjuˈɪʃən', '<b>teaching</b>, or the money paid for it', 0, 0, NULL, NULL, 0, NULL, 0, '2024-02-02 10:00:00', 0, 0, 6, 0, NULL, NULL),
 (3, 'literacy', 'n.', 'ˈlɪtərəsi', 'the ability to <b>read and write</b>', 0, 0, NULL, 'reading and writing skill', 0, NULL, 0, '2024-02-03 10:00:00', 0, 0, 9, 0, NULL, NULL),
 (4, 'assess', 'v.', 'əˈses', 'to <b>judge</b> the quality or level of something', 0, 0, 'assess.mp3', NULL, 0, NULL, 0, '2024-02-04 10:00:00', 0, 0, 3, 0, NULL, NULL),
 (5, 'compulsory', 'adj.', 'kəmˈpʌlsəri', '<b>required</b> by a rule or law', 0, 0, NULL, NULL, 0, NULL, 0, '2024-02-05 10:00:00', 0, 0, 5, 0, NULL, NULL),
 (6, 'scholarship', 'n.', 'ˈskɒləʃɪp', 'money given to a student to <b>pay for study</b>', 0, 0, NULL, 'study grant', 0, NULL, 0, '2024-02-06 10:00:00', 0, 0, 8, 1, NULL, NULL),
 (7, 'pollution', 'n.', 'pəˈluːʃən', '<b>dirt or poison</b> in air, water or soil', 0, 0, 'pollution.mp3', 'harmful dirt', 0, NULL, 0, '2024-03-01 10:00:00', 1, 0, 21, 0, NULL, NULL),
 (8, 'sustainable', 'adj.', 'səˈsteɪnəbəl', 'able to <b>continue</b> without harming nature', 0, 0, NULL, NULL, 0, NULL, 0, '2024-03-02 10:00:00', 0, 0, 11, 0, NULL, NULL),
 (9, 'habitat', 'n.', 'ˈhæbɪtæt', 'the <b>natural home</b> of an animal or plant', 0, 0, 'habitat.mp3', NULL, 0, NULL, 0, '2024-03-03 10:00:00', 0, 0, 4, 0, NULL, NULL),
 (10, 'emission', 'n.', 'iˈmɪʃən', 'gas or heat <b>sent out</b> into the air', 0, 0, NULL, 'gas sent into the air', 0, NULL, 0, '2024-03-04 10:00:00', 0, 0, 7, 0, NULL, NULL),
 (11, 'conserve', 'v.', 'kənˈsɜːv', 'to <b>protect</b> something and not waste it', 0, 0, NULL, NULL, 0, NULL, 0, '2024-03-05 10:00:00', 0, 0, 2, 0, NULL, NULL),
 (12, 'drought', 'n.', 'draʊt', 'a long time with <b>no rain</b>', 0, 0, NULL, NULL, 0, NULL, 0, '2024-03-06 10:00:00', 0, 0, 10, 1, NULL, NULL),
 (13, 'device', 'n.', 'dɪˈvaɪs', 'a <b>machine or tool</b> made for one purpose', 0, 0, 'device.mp3', 'small machine', 0, NULL, 0, '2024-04-01 10:00:00', 0, 0, 13, 0, NULL, NULL),
 (14, 'innovation', 'n.', 'ˌɪnəˈveɪʃən', 'a <b>new idea</b> or way of doing something', 0, 0, NULL, NULL, 0, NULL, 0, '2024-04-02 10:00:00', 0, 0, 6, 0, NULL, NULL),
 (15, 'automate', 'v.', 'ˈɔːtəmeɪt', 'to make a job <b>run by machines</b>', 0, 0, NULL, NULL, 0, NULL, 0, '2024-04-03 10:00:00', 0, 0, 3, 0, NULL, NULL),
 (16, 'obsolete', 'adj.', 'ˈɒbsəliːt', '<b>no longer used</b> because something newer exists', 0, 0, NULL, 'out of date', 0, NULL, 0, '2024-04-04 10:00:00', 0, 0, 5, 1, NULL, NULL),
 (17, 'network', 'n.', 'ˈnetwɜːk', 'a group of <b>connected</b> computers or people', 0, 0, 'network.mp3', NULL, 0, NULL, 0, '2024-04-05 10:00:00', 0, 0, 12, 0, NULL, NULL);

INSERT INTO cat_voc (voc_id, cat_id) VALUES (1,1),(2,1),(3,1),(4,1),(5,1),(6,1),
 (7,2),(8,2),(9,2),(10,2),(11,2),(12,2),(13,3),(14,3),(15,3),(16,3),(17,3);

INSERT INTO sentences VALUES
 (1, '<p>The new <b>curriculum</b> makes <b>literacy</b> a priority.</p>'),
 (2, '<p>Teachers <b>assess</b> each student twice a year.</p>'),
 (3, '<p>School is <b>compulsory</b> until the age of sixteen.</p>'),
 (4, '<p>Her <b>scholarship</b> covers the full <b>tuition</b>.</p>'),
 (5, '<p>Traffic <b>emission</b> is the main cause of city <b>pollution</b>.</p>'),
 (6, '<p>A <b>sustainable</b> plan protects every <b>habitat</b>.</p>'),
 (7, '<p>Farmers <b>conserve</b> water during a <b>drought</b>.</p>'),
 (8, '<p>Every <b>device</b> in the office joins one <b>network</b>.</p>'),
 (9, '<p>Each <b>innovation</b> starts with a simple question.</p>'),
 (10, '<p>When factories <b>automate</b>, old machines become <b>obsolete</b>.</p>');

INSERT INTO voc_sentence VALUES (1,1),(3,1),(4,2),(5,3),(6,4),(2,4),(10,5),(7,5),(8,6),(9,6),
 (11,7),(12,7),(13,8),(17,8),(14,9),(15,10),(16,10);

INSERT INTO articles VALUES
 (1, 'Why Cities Plant Trees', '<p>Many cities now plant trees along busy roads.</p><p>Trees give shade, clean the air and lower summer heat.</p><p>Some planners say a tree pays for itself in ten years.</p>', 1, '2024-05-01 09:00:00', 4, 0, NULL),
 (2, 'The History of Paper', '<p>Paper was first made from plant fibres.</p><p>Over centuries the method spread from east to west.</p><p>Today most paper is made from wood and recycled pulp.</p>', 1, '2024-05-02 09:00:00', 4, 0, ''),
 (3, 'A Campus Tour', '<p>Guide: Welcome to the campus. On your left is the library.</p><p>Student: When does it close?</p><p>Guide: At ten in the evening, and at six on Sundays.</p>', 1, '2024-05-03 09:00:00', 5, 0, 'http://api.ielts-app.example/audio/articles/campus-tour.mp3'),
 (4, 'Booking a Flat', '<p>Agent: The flat has two bedrooms and a small kitchen.</p><p>Caller: Is the rent paid monthly?</p><p>Agent: Yes, on the first day of each month.</p>', 1, '2024-05-04 09:00:00', 5, 0, NULL),
 (5, 'Should Homework Be Banned?', '<p>Some people think homework takes time away from family life.</p><p>Others believe it builds good study habits.</p><p>In my view, short daily tasks are the best balance.</p>', 1, '2024-05-05 09:00:00', 6, 0, NULL),
 (6, 'Describing a Line Graph', '<p>The graph shows car sales between 2010 and 2020.</p><p>Sales rose steadily, peaked in 2018 and then fell slightly.</p><p>Overall, the trend was upward.</p>', 1, '2024-05-06 09:00:00', 6, 1, NULL);
COMMIT;
