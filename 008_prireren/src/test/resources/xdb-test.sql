-- Test tables of the database import (part 008). Loaded by .ci/run as user xdbtest into database
-- xdbtest on 127.0.0.1; the tests reach them with currentSchema=xdb. The rows are data (COPY).
SET client_min_messages = warning;
DROP SCHEMA IF EXISTS xdb CASCADE;
CREATE SCHEMA xdb;
SET search_path = xdb;

CREATE TABLE customer (
    id integer PRIMARY KEY,
    name varchar(40) NOT NULL,
    note text,
    vip boolean
);

CREATE TABLE orders (
    id integer PRIMARY KEY,
    customer_id integer REFERENCES customer,
    amount numeric(10,2),
    qty smallint,
    price double precision,
    code char(3),
    ordered date,
    shipped timestamp,
    data bytea
);

COPY customer (id, name, note, vip) FROM stdin;
1	Smith & "Sons" <Ltd>	first\nsecond	t
2	Dupont	\N	f
\.

COPY orders (id, customer_id, amount, qty, price, code, ordered, shipped, data) FROM stdin;
10	1	12.50	3	0.25	ABC	2024-01-05	2024-01-06 13:45:00	\\x3cff00
11	2	7.00	1	1.5	XYZ	2024-02-10	\N	\N
\.
