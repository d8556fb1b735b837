package com.selbelia.bcpoffline.database;

/**
 * A material row of the order being committed (WmsCommitOrderActivity); the screen binds no data
 * to its rows yet, so the row holds none.
 */
public class MaterialInfo {
}
