-- Test table of the database import (part 008) on MariaDB, whose driver tells a column's name from
-- its label. Loaded by .ci/run as user xdbtest into database xdbtest on 127.0.0.1.
DROP TABLE IF EXISTS instrument;
CREATE TABLE instrument (id integer PRIMARY KEY, name varchar(40));
INSERT INTO instrument VALUES (1, 'violin'), (2, 'viola'), (3, 'cello');
