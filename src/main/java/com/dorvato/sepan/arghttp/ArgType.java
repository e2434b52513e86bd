/*
 * Lists the type tags an argument can carry: boolean, numeric, text, date-time, XML, currency and
 * binary names.
 */
package com.dorvato.sepan.arghttp;

public enum ArgType {
    BOOLEAN,BIT,
    BYTE, TINYINT, SMALLINT,
    SHORT,
    INTEGER,
    LONG, BIGINT,
    FLOAT, REAL, DOUBLE,
    DECIMAL, NUMERIC,
    CHAR, NCHAR, NVARCHAR, STRING, TEXT,
    SMALLDATE, DATE, TIME, TIMESTAMP,
    XML,
    CURRENCY, MONEY,
    BINARY, VARBINARY, IMAGE
}
