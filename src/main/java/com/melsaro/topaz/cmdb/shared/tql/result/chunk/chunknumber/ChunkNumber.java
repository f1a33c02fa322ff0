/*
 * Serializable position of one chunk within a chunked result.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber;

import java.io.Serializable;

public interface ChunkNumber extends Serializable {

    public int getNumber();
}
