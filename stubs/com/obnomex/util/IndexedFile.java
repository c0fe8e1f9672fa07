// Stand-in for the maker's indexed file: numbered sections of bytes, stored AES-encrypted with the file's key.
package com.obnomex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IndexedFile {

    private final File file;
    private final byte[] key;
    private final Map<Integer, byte[]> sections = new TreeMap<>();
    private boolean writable = true;

    public IndexedFile(String path, byte[] key) {
        this.file = new File(path);
        this.key = key;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /** File layout, before encryption: section count, then number, length and bytes of each. */
    public boolean load() {
        sections.clear();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                cipher(Cipher.DECRYPT_MODE).doFinal(Files.readAllBytes(file.toPath()))))) {
            for (int n = in.readInt(); n > 0; n--) {
                int section = in.readInt();
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                sections.put(section, b);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean save() {
        if (!writable) {
            return false;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(sections.size());
            for (Map.Entry<Integer, byte[]> e : sections.entrySet()) {
                out.writeInt(e.getKey());
                out.writeInt(e.getValue().length);
                out.write(e.getValue());
            }
            Files.write(file.toPath(), cipher(Cipher.ENCRYPT_MODE).doFinal(bytes.toByteArray()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public byte[] getBytes(int section) {
        return sections.get(section);
    }

    public void setBytes(int section, byte[] b) {
        sections.put(section, b);
    }

    public String getString(int section, String defaultValue) {
        byte[] b = sections.get(section);
        return b == null ? defaultValue : new String(b, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }
}
