-- Bundled sample database of the C++ build (language id 5, default locale 'en').
-- Build data.sqlite from this script with sqlite3 and zip it as src/main/assets/data_cplus.zip
-- (command in the README).
--
-- Topic ids extend their parent's digits (1 -> 11 -> 111), because TopicStore counts the
-- examples of a subtree with "example.id_topic like (t1.id_topic || '%')".
-- Example text is HTML, one <p> per code line; colours are light-theme colours of table color.
-- Code text avoids raw < > & (no template brackets, no stream operators).

PRAGMA user_version = 1;

BEGIN;

CREATE TABLE local (
  local     TEXT PRIMARY KEY,   -- locale code, used as the suffix of topic_<locale>
  language  TEXT NOT NULL,
  is_ready  INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE lang (
  id_lang   INTEGER PRIMARY KEY,
  lang      TEXT NOT NULL,
  is_ready  INTEGER NOT NULL DEFAULT 0,
  page      TEXT                -- language page, the discuss link when example.url is NULL
);

CREATE TABLE topic (
  id_topic         INTEGER PRIMARY KEY,
  id_topic_parent  INTEGER NOT NULL DEFAULT 0,   -- 0 = root
  need_pay         INTEGER NOT NULL DEFAULT 0,
  topic_en         TEXT,
  topic_ru         TEXT
);

-- Per-language title overrides; a non-empty value replaces the topic title.
CREATE TABLE topic_lang (
  id_topic  INTEGER NOT NULL,
  id_lang   INTEGER NOT NULL,
  topic_en  TEXT,
  topic_ru  TEXT,
  PRIMARY KEY (id_topic, id_lang)
);

CREATE TABLE example (
  id_topic   INTEGER NOT NULL,
  id_lang    INTEGER NOT NULL,
  example    TEXT,
  url        TEXT,   -- discuss link
  img_url    TEXT,
  img_title  TEXT,
  start_url  TEXT,   -- playground link
  result     TEXT,   -- program output, appended as a note
  PRIMARY KEY (id_topic, id_lang)
);

CREATE TABLE description (
  id_topic     INTEGER NOT NULL,
  id_lang      INTEGER NOT NULL,
  local        TEXT NOT NULL,
  description  TEXT,
  PRIMARY KEY (id_topic, id_lang, local)
);

CREATE TABLE parameter (
  id       INTEGER PRIMARY KEY,
  version  REAL
);

-- Light-theme colour (red, green, blue) and its dark-theme replacement.
CREATE TABLE color (
  red         INTEGER NOT NULL,
  green       INTEGER NOT NULL,
  blue        INTEGER NOT NULL,
  red_dark    INTEGER NOT NULL,
  green_dark  INTEGER NOT NULL,
  blue_dark   INTEGER NOT NULL
);

INSERT INTO parameter VALUES (1, 1.5);

INSERT INTO local VALUES
  ('en', 'English', 1),
  ('ru', 'Русский', 0);

INSERT INTO lang VALUES
  (1,  'Swift',       1, 'https://samples.example.org/swift'),
  (2,  'Java',        1, 'https://samples.example.org/java'),
  (3,  'C#',          1, 'https://samples.example.org/csharp'),
  (4,  'Objective-C', 1, 'https://samples.example.org/objc'),
  (5,  'C++',         1, 'https://samples.example.org/cplus'),
  (6,  'Python',      1, 'https://samples.example.org/python'),
  (7,  'JavaScript',  1, 'https://samples.example.org/javascript'),
  (8,  'Go',          1, 'https://samples.example.org/go'),
  (9,  'Kotlin',      1, 'https://samples.example.org/kotlin'),
  (10, 'PHP',         1, 'https://samples.example.org/php'),
  (11, 'SQL',         1, 'https://samples.example.org/sql');

INSERT INTO color VALUES
  (0,   0,   255, 86,  156, 214),   -- #0000FF keywords
  (0,   128, 0,   106, 153, 85),    -- #008000 comments
  (163, 21,  21,  206, 145, 120),   -- #A31515 strings
  (43,  145, 175, 78,  201, 176);   -- #2B91AF types

-- id, parent, need_pay, English, Russian
INSERT INTO topic VALUES
  (1,   0,  0, 'Basics',             'Основы'),
  (11,  1,  0, 'Variables',          'Переменные'),
  (111, 11, 0, 'Declare a variable', 'Объявление переменной'),
  (112, 11, 0, 'Constants',          ''),                 -- empty: English is shown
  (12,  1,  0, 'Print text',         'Вывод текста'),
  (13,  1,  0, 'Pointers',           'Указатели'),        -- no example in any language
  (14,  1,  0, 'Records',            'Записи'),           -- Java example only
  (2,   0,  0, 'Containers',         'Контейнеры'),
  (21,  2,  0, 'Vector',             'Вектор'),
  (211, 21, 0, 'Create a vector',    'Создание вектора'),
  (212, 21, 1, 'Push back',          NULL),               -- paid; NULL: English is shown
  (213, 21, 0, 'Last element',       'Последний элемент'),
  (22,  2,  0, 'Deque',              'Дек');

INSERT INTO topic_lang VALUES
  (12, 5, 'Print with puts',    'Вывод через puts'),
  (12, 2, 'Print with println', 'Вывод через println');

-- C++ examples (id_lang 5). Columns: id_topic, id_lang, example, url, img_url, img_title,
-- start_url, result.
INSERT INTO example VALUES
(111, 5,
'<p style="margin: 0;"><span style="color: #0000FF">int</span> x = 42;</p>
<p style="margin: 0;">std::printf(<span style="color: #A31515">"%d"</span>, x);</p>',
NULL, NULL, NULL, NULL, '<br/>Output: 42'),

(112, 5,
'<p style="margin: 0;"><span style="color: #0000FF">const</span> <span style="color: #0000FF">double</span> pi = 3.14;</p>
<p style="margin: 0;"><span style="color: #008000">// pi = 3; would not compile</span></p>',
'https://samples.example.org/discuss/cplus/112', NULL, NULL, NULL, NULL),

(12, 5,
'<p style="margin: 0;">std::puts(<span style="color: #A31515">"Hello, world"</span>);</p>',
NULL, NULL, NULL, 'https://play.example.org/cplus/12', NULL),

(211, 5,
'<p style="margin: 0;"><span style="color: #2B91AF">std::vector</span> v = {1, 2, 3};</p>
<p style="margin: 0;">std::printf(<span style="color: #A31515">"%zu"</span>, v.size());</p>',
NULL, 'https://samples.example.org/img/vector.png', 'A vector of three numbers', NULL, NULL),

(212, 5,
'<p style="margin: 0;"><span style="color: #2B91AF">std::vector</span> v = {1, 2};</p>
<p style="margin: 0;">v.push_back(7);</p>',
NULL, NULL, NULL, NULL, NULL),

(213, 5,
'<p style="margin: 0;"><span style="color: #2B91AF">std::vector</span> v = {1, 2};</p>
<p style="margin: 0;">v.push_back(3);</p>
<p style="margin: 0;"><span style="color: #0000FF">int</span> last = v.back(); <span style="color: #008000">// 3</span></p>',
NULL, NULL, NULL, NULL, NULL),

(22, 5,
'<p style="margin: 0;"><span style="color: #2B91AF">std::deque</span> d = {1, 2};</p>
<p style="margin: 0;"><span style="color: #008000">// push back an item</span></p>
<p style="margin: 0;">d.push_back(5);</p>',
NULL, NULL, NULL, NULL, NULL);

-- Java examples (id_lang 2): not shown by the C++ build.
INSERT INTO example VALUES
(111, 2,
'<p style="margin: 0;"><span style="color: #0000FF">int</span> x = 42;</p>',
NULL, NULL, NULL, NULL, NULL),

(12, 2,
'<p style="margin: 0;">System.out.println(<span style="color: #A31515">"Hello, world"</span>);</p>',
NULL, NULL, NULL, NULL, NULL),

(211, 2,
'<p style="margin: 0;"><span style="color: #2B91AF">List</span> v = <span style="color: #2B91AF">List</span>.of(1, 2, 3);</p>',
NULL, NULL, NULL, NULL, NULL),

(14, 2,
'<p style="margin: 0;"><span style="color: #0000FF">record</span> Point(<span style="color: #0000FF">int</span> x, <span style="color: #0000FF">int</span> y) {}</p>',
NULL, NULL, NULL, NULL, NULL);

INSERT INTO description VALUES
  (111, 5, 'en', 'A variable holds a value of its declared type.'),
  (111, 5, 'ru', 'Переменная хранит значение объявленного типа.'),
  (211, 5, 'en', '<table border=1><tr><td>size</td><td>3</td></tr></table>'),
  (21,  5, 'en', 'A vector is an array that grows as items are added.');  -- parent only: used by 212, 213

COMMIT;
