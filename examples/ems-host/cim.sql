-- The CIM notices that the example's CimMonitor reads (MariaDB or MySQL): mysql -uroot < cim.sql
-- Four notices: two polls read them, the newest one (10:15) on the second poll.
CREATE DATABASE IF NOT EXISTS ems_cim;
CREATE USER IF NOT EXISTS 'ems'@'localhost' IDENTIFIED BY 'ems';
CREATE USER IF NOT EXISTS 'ems'@'127.0.0.1' IDENTIFIED BY 'ems';
GRANT SELECT ON ems_cim.* TO 'ems'@'localhost';
GRANT SELECT ON ems_cim.* TO 'ems'@'127.0.0.1';
USE ems_cim;
DROP TABLE IF EXISTS notices, noticeType, devices, stringresource, stringtablelarge;
CREATE TABLE devices (devicekey INT PRIMARY KEY, name VARCHAR(64));
CREATE TABLE noticeType (noticetype INT PRIMARY KEY);
CREATE TABLE notices (noticetype INT, devicekey INT, noticeseverity INT, lastmodified TIMESTAMP NULL,
  generated TIMESTAMP NULL, state VARCHAR(16));
CREATE TABLE stringresource (id INT PRIMARY KEY, resourceclassname VARCHAR(32), resourcename VARCHAR(32), subclass INT);
CREATE TABLE stringtablelarge (id INT PRIMARY KEY, largevalue VARCHAR(255));
INSERT INTO devices VALUES (1, 'web01'), (2, 'db01');
INSERT INTO noticeType VALUES (10), (20), (30), (40);
INSERT INTO stringresource VALUES (100, 'noticetype', 'description', 10), (200, 'noticetype', 'description', 20),
  (300, 'noticetype', 'description', 30), (400, 'noticetype', 'description', 40);
INSERT INTO stringtablelarge VALUES (100, 'Fan failure'), (200, 'Disk almost full'), (300, 'Fan speed back to normal'),
  (400, 'Disk full');
INSERT INTO notices VALUES
  (10, 1, 5, '2024-05-01 10:00:00', '2024-05-01 09:59:30', 'open'),
  (20, 2, 3, '2024-05-01 10:05:00', '2024-05-01 10:04:30', 'open'),
  (30, 1, 1, '2024-05-01 10:10:00', '2024-05-01 10:09:30', 'closed'),
  (40, 2, 4, '2024-05-01 10:15:00', '2024-05-01 10:14:30', 'open');
