/*
 * Reads and replaces the license entry of an EPUB zip archive. getLicense returns that entry as
 * UTF-8 text. setLicense first records an MD5 digest of every entry through getEntryHashMap. It
 * then writes a repacked copy to "<path>.tmp" holding the new license and swaps that copy in
 * through a ".backup" rename. Finally it digests the result again and checks that each non-license
 * entry still matches; copy moves entry bytes in large chunks.
 */
package com.zalvono.opsclientv2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class Utility {
    /**
     * Matched exactly when repacking but case-insensitively in the post-repack check of
     * setLicense.
     */
    private final String LICENSE_FILE_PATH = "META-INF/license.lcpl";

    Utility(){

    }

    String getLicense(File currentEpub) throws IOException {

        if (currentEpub == null) {
            throw new InvalidParameterException("Epub path is null. ");
        }

        ZipFile zipFile = null;
        InputStream licenseFileStream = null;

        try {
            zipFile = new ZipFile(currentEpub);
            ZipEntry licenseFileEntry = zipFile.getEntry(LICENSE_FILE_PATH);
            licenseFileStream = zipFile.getInputStream(licenseFileEntry);

            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so a license stored as "{\n}" comes back as "{}".
            BufferedReader br = new BufferedReader(new InputStreamReader(licenseFileStream, StandardCharsets.UTF_8));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            // The BOM check runs on the joined text, so only a U+FEFF at the very start is
            // removed.
            return removeUTF8Bom(sb.toString());
        } finally {
            // Both resources are released in finally, so they close even when reading throws.
            if (zipFile != null) zipFile.close();
            if (licenseFileStream != null) licenseFileStream.close();
        }
    }

    static String removeUTF8Bom(String s) {
        String UTF8_BOM = "\uFEFF";

        if (s.startsWith(UTF8_BOM)) {
            s = s.substring(1);
        }
        return s;
    }

    void setLicense(File targetEpubPath, String newLicense) throws IOException {
        if (newLicense.isEmpty()) {
            throw new InvalidParameterException("newLicense String is empty. ");
        }
        if (targetEpubPath == null) {
            throw new InvalidParameterException("targetEpubPath is null. ");
        }
        if (!targetEpubPath.exists()) {
            throw new InvalidParameterException("targetEpubPath is not exist file. please input epub file. ");
        }
        if (targetEpubPath.isDirectory()) {
            throw new InvalidParameterException("targetEpubPath is directory. please input epub file. ");
        }

        // Baseline digests taken before any change; the check at the end compares against them.
        Map<String, byte[]> currentEntryMap = getEntryHashMap(targetEpubPath);

        String tmpEpubPath = targetEpubPath+".tmp";
        File tmpEpubFile = new File(tmpEpubPath);

        // A leftover temp archive is removed so the output starts from an empty file.
        if (tmpEpubFile.exists()) {
            tmpEpubFile.delete();
        }

        try (ZipFile zipFile = new ZipFile(targetEpubPath);
             ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmpEpubPath))){
           boolean isReplaceLicense = false;

           Enumeration<? extends ZipEntry> e = zipFile.entries();

           while (e.hasMoreElements()) {

               ZipEntry entryIn = e.nextElement();

               if (entryIn.getName().equals(LICENSE_FILE_PATH)) {
                   ZipEntry entryOut = new ZipEntry(LICENSE_FILE_PATH);
                   // The replacement license is written in place of the old one, at the same
                   // position in entry order.
                   entryOut.setMethod(ZipEntry.DEFLATED);

                   zos.putNextEntry(entryOut);
                   zos.write(newLicense.getBytes());
                   zos.closeEntry();

                   isReplaceLicense = true;

               } else {
                   ZipEntry entryOut = new ZipEntry(entryIn.getName());

                   if (entryIn.getName().startsWith("META-INF/")) { // META-INF entries are deflated, all others are stored as-is
                       entryOut.setMethod(ZipEntry.DEFLATED);
                   } else {
                       entryOut.setMethod(ZipEntry.STORED);
                       entryOut.setSize(entryIn.getSize());
                       entryOut.setCompressedSize(entryIn.getSize());
                       entryOut.setCrc(entryIn.getCrc());
                   }

                   zos.putNextEntry(entryOut);

                   if (!entryIn.isDirectory()) {
                       copy(zipFile.getInputStream(entryOut), zos);
                   }

                   zos.closeEntry();
               }
           }

           // An archive that had no license entry gets one appended after all other entries.
           if(!isReplaceLicense) {
               ZipEntry entryOut = new ZipEntry(LICENSE_FILE_PATH);
               entryOut.setMethod(ZipEntry.DEFLATED);
               zos.putNextEntry(entryOut);
               zos.write(newLicense.getBytes());
               zos.closeEntry();
           }

           // Closed here so the temp archive is fully written, central directory included, before
           // it is renamed.
           zos.close();
           zipFile.close();

           if(tmpEpubFile.exists()) {
               File beforeEpubFile = new File(targetEpubPath + ".backup");

               // The original is moved aside to ".backup" first. If the temp file then fails to
               // take its name, the backup is left in place and an IOException is thrown.
               if(targetEpubPath.exists()) {
                   targetEpubPath.renameTo(beforeEpubFile);
               }

               if(tmpEpubFile.renameTo(targetEpubPath)) {
                   new File(targetEpubPath + ".backup").delete();
               } else {
                   throw new IOException("Create tmp file success. but replace fail. target epub path: " + targetEpubPath);
               }
           } else {
               throw new IOException("Create tmp file fail. target epub path: " + targetEpubPath);
           }

           // Digests cover decompressed bytes, so switching an entry between DEFLATED and STORED
           // does not count as a change. An entry missing from the new archive yields null, fails
           // Arrays.equals and throws.
           Map<String, byte[]> newEntryMap = getEntryHashMap(targetEpubPath);

           // every entry except the license must be unchanged after repacking
           for (Map.Entry<String, byte[]> entry : currentEntryMap.entrySet()) {

               if (entry.getKey().equalsIgnoreCase(LICENSE_FILE_PATH)) {
                   continue;
               }

               if (!Arrays.equals(entry.getValue(), newEntryMap.get(entry.getKey()))) {
                   throw new IOException("Error to zip replace. zip file: " + targetEpubPath + ", entry: " + entry.getKey());
               }
           }
        }
    }

    /**
     * Reads the archive sequentially and maps each entry name to the MD5 of its decompressed
     * contents. A later entry with a duplicate name overwrites the earlier digest. Any failure,
     * including a missing MD5 algorithm, is rethrown as IOException.
     */
    Map<String, byte[]> getEntryHashMap(File epubFile) throws IOException {
        FileInputStream fis = new FileInputStream(epubFile);
        ZipEntry entry;

        try ( ZipInputStream zis = new ZipInputStream(fis)) {
            Map<String, byte[]> result = new HashMap<>();

            while ((entry = zis.getNextEntry()) != null) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // ZipInputStream signals end of data at the end of the current entry, so the drain
                // loop below stops per entry rather than at the end of the archive.
                DigestInputStream dis = new DigestInputStream(zis, md5);
                byte[] data = new byte[1024];
                // drain the current entry so the digest covers all of its bytes
                while (dis.read(data) > -1) {
                }
                byte[] digest = dis.getMessageDigest().digest();
                result.put(entry.getName(), digest);
            }

            return result;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void copy(final InputStream in, final OutputStream out) throws IOException {
        // 4 * 1024 * 1024 = 4194304 bytes, allocated anew on each call.
        int bufferSize = 4 * 1024 * 1024;
        final byte[] buffer = new byte[bufferSize];
        int n;
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
        }
    }
}
