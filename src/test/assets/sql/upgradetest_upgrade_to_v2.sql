-- run once when upgradetest goes to version 2
INSERT INTO history (stub, title, time) VALUES ('new', 'Added by the script', 1);

CREATE TABLE note (id INTEGER PRIMARY KEY, body TEXT);
