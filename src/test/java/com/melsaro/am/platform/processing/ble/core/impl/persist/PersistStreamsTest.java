/*
 * Checks two streams used to persist BLE state. An object ID written with SerializationUtil after
 * 1020 bytes of block data comes back equal when read after those bytes. A ChunkedOutputStream
 * whose saver takes chunks of 4 bytes saves the 6 bytes written in two saves and nothing more on a
 * second close.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import static org.junit.Assert.assertEquals;

import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkSaver;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkedOutputStream;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Streams used to save and restore BLE state: object IDs in the state stream, chunked blobs.
 */
public class PersistStreamsTest {

    @Test
    public void objectIdAcrossBlockBoundaryIsRestoredWhole() throws Exception {
        // Made from its hex text, so the value written and the one expected are equal by content.
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID("bd3e031db1450204043c74d70eb11111");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The object stream writes primitive data in blocks of 1024 bytes, so the digest that
        // follows these 1020 bytes is split over two blocks.
        out.write(new byte[1020]);
        SerializationUtil.writeCmdbObjectID(out, id);
        out.close();

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Reading the padding first puts the stream exactly at the start of the ID, as the writer
        // left it.
        in.readFully(new byte[1020]);
        assertEquals(id, SerializationUtil.readObjectID(in));
    }

    @Test
    public void secondCloseSavesNoChunkAgain() throws Exception {
        final List saved = new ArrayList();
        ChunkedOutputStream out = new ChunkedOutputStream(new ChunkSaver() {
            // Records only the byte count of each save, which is all the assertions check.
            public void saveNextChunk(byte[] chunk, int bytesToSave) {
                saved.add(new Integer(bytesToSave));
            }

            public int getChunkSize() {
                return 4;
            }
        });
        // Six bytes over chunks of 4 give two saves, the second holding the 2 bytes left over; the
        // second close must add no third save.
        out.write(new byte[] {1, 2, 3, 4, 5, 6});
        out.close();
        out.close();
        assertEquals(2, saved.size());
        assertEquals(new Integer(2), saved.get(1));
    }
}
