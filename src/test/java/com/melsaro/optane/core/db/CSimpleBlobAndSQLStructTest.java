/*
 * Covers the 1-based, JDBC-style positions that CSimpleBlobImpl uses for reading and searching. It
 * also checks that a CSQLStruct with an order-by field survives Java serialization and produces
 * the same SQL afterwards.
 */
package com.melsaro.optane.core.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class CSimpleBlobAndSQLStructTest
{
    @Test
    public void blobGivesAllBytesFromJdbcPositionOne() throws Exception
    {
        byte[] data = "hello".getBytes("UTF-8");
        CSimpleBlobImpl blob = new CSimpleBlobImpl(data);

        // Position 1 is the first byte, so asking for length bytes from 1 returns all five bytes
        // of hello.
        assertArrayEquals(data, blob.getBytes(1, (int) blob.length()));
        // A second identical read must return the same bytes, which shows that reading does not
        // consume the blob.
        assertArrayEquals(data, blob.getBytes(1, (int) blob.length()));
    }

    @Test
    public void blobFindsPatternAtJdbcPositionOne() throws Exception
    {
        CSimpleBlobImpl blob = new CSimpleBlobImpl(new byte[] {1, 2, 3});

        // The pattern {1, 2} starts at the first byte, reported as 1 because positions count from
        // one.
        assertEquals(1, blob.position(new byte[] {1, 2}, 1));
    }

    @Test
    public void structWithOrderByFieldSerializes() throws Exception
    {
        CGeneralDbContext dbContext =
            new CGeneralDbContext("ctx", "db", 2, "user", "pwd", "jdbc:none", null);
        CSQLStruct struct = new CSQLStruct(dbContext);
        struct.addFieldToOrderByClause("NAME", "ASC", 1);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(struct);
        out.close();

        CSQLStruct copy = (CSQLStruct) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Equal SQL from the copy shows that the order-by clause came through deserialization.
        assertEquals(struct.toSQLQuery(), copy.toSQLQuery());
    }
}
