// Stand-in for the maker's file keys (p4p library): a 128-bit key derived from an id.
package com.obnomex.p4p.storage;

import com.obnomex.p4p.DeviceHelper;

import java.util.Arrays;

public class FileKey {

    public static byte[] create(String id) {
        return Arrays.copyOf(DeviceHelper.sha256(id), 16);
    }
}
