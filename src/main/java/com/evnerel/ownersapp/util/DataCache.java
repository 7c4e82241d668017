/*
 * File-backed key-value cache of byte arrays and serialized objects, with one instance per
 * directory and process. openCache hands out instances from a static map. Each instance owns a
 * FileStore that maps a key to a file named by the key's hash code and keeps running totals of
 * size and count. When a write would pass maxCount or maxSize, the file with the oldest recorded
 * access time is evicted. Values given a lifetime get a text header from ExpiryCodec, and
 * readBytes deletes and returns null for entries past it. Starting totals come from a background
 * scan of the directory, so they may read zero until that scan finishes.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DataCache {

    /**
     * Keyed by the absolute directory path plus "_" and the process id.
     */
    private static Map<String, DataCache> instances = new HashMap<String, DataCache>();

    public static DataCache getDefault(Context ctx) {
        return getNamed(ctx, "ACache");
    }

    /**
     * Falls back to the application context's files directory, then to a fixed path, when the
     * context returns null. The limits are 800,000,000 bytes and Integer.MAX_VALUE files, so size
     * is the bound that matters.
     */
    public static DataCache getNamed(Context ctx, String cacheName) {
        File f = ctx.getFilesDir();
        if (f == null) {
            f = ctx.getApplicationContext().getFilesDir();
        }
        if(f == null) {
            f = new File("/data/data/com.kaiyun.ownersapp/files");
        }
        f = new File(f, cacheName);
        long maxSize = 800000000L;
        int maxCount = Integer.MAX_VALUE;
        return openCache(f, maxSize, maxCount);
    }


    public static DataCache openCache(File dir, long maxSize, int maxCount) {
        // Concatenating getAbsoluteFile() gives the same text as getAbsolutePath(), so this lookup
        // and the put below use one key.
        DataCache m = instances.get(dir.getAbsoluteFile() + getProcessSuffix());
        if (m == null) {
            m = new DataCache(dir, maxSize, maxCount);
            instances.put(dir.getAbsolutePath() + getProcessSuffix(), m);
        }
        return m;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private FileStore fileStore;


    /**
     * Creates the directory if it is absent; failing to do so surfaces as a RuntimeException from
     * openCache.
     */
    private DataCache(File directory, long maxSize, int maxCount) {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + directory.getAbsolutePath());
        }
        fileStore = new FileStore(directory, maxSize, maxCount);
    }

    /**
     * touchFile refreshes the access time, so a read counts as use for eviction. The whole file is
     * read and then checked for expiry: an expired entry is deleted and gives null, and any other
     * entry has its header stripped. Any exception gives null.
     */
    public byte[] readBytes(String key) {
        RandomAccessFile ins = null;
        try {
            File file = fileStore.touchFile(key);
            if (!file.exists()) {
                return null;
            }
            ins = new RandomAccessFile(file, "r");
            byte[] byteArray = new byte[(int) ins.length()];
            ins.read(byteArray);
            if (ExpiryCodec.isExpired(byteArray)) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared after the explicit close so the finally block skips it.
                ins = null;
                remove(key);
                return null;
            } else {
                return ExpiryCodec.unwrap(byteArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }finally {
            if(ins != null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the key is missing, expired or unreadable, or when deserialization fails.
     */
    public Object readObject(String key) {
        Object object = null;

            byte[] data = readBytes(key);
            if (data != null) {
                ByteArrayInputStream bis = null;
                ObjectInputStream ois = null;
                try {
                    bis = new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bis);
                    object = ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return object;
            }

        return null;
    }


    public void putObject(String key, Serializable value) {
        // -1 means no lifetime, so the bytes are stored without a header.
        putObjectWithTime(key, value, -1);
    }

    /**
     * saveTime is in seconds. Any value other than -1, including 0 or a negative value, gets an
     * expiry header; with 60, for example, the entry lives for 60 seconds after this write.
     */
    public void putObjectWithTime(String key, Serializable value, int saveTime) {

        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos;
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            byte[] data = baos.toByteArray();
            if (saveTime != -1) {
                putBytesWithExpiry(key, data, saveTime);
            } else {
                putBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

    }

    /**
     * Replaces any existing file for the key: the old file is removed first, so its size and count
     * leave the totals. Size accounting and eviction run in finally, after the stream is closed.
     */
    public void putBytes(String key, byte[] value) {
        remove(key);
        File file = fileStore.keyToFile(key);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fileStore.trackFile(file);
        }
    }

    /**
     * The header is built from the current time, so the lifetime starts at this call.
     */
    public void putBytesWithExpiry(String key, byte[] value, int saveTime) {
        putBytes(key, ExpiryCodec.wrap(saveTime, value));
    }


    /**
     * Returns false when the file could not be deleted, for example when no entry exists, and the
     * totals then stay unchanged.
     */
    public boolean remove(String key) {
        return fileStore.deleteKey(key);
    }


    /**
     * A value without a valid header passes through unwrap unchanged and never expires, so plain
     * and wrapped data share one read path.
     */
    private static class ExpiryCodec {

        private static boolean isExpired(byte[] value) {
            String[] strs = splitHeader(value);
            if (strs != null && strs.length == 2) {
                String saveTimeStr = strs[0];
                // Strips the zero padding added by buildHeader before parsing.
                while (saveTimeStr.startsWith("0")) {
                    saveTimeStr = saveTimeStr.substring(1,
                            saveTimeStr.length());
                }
                long saveTime = Long.valueOf(saveTimeStr);
                long deleteAfter = Long.valueOf(strs[1]);
                // Example: saved at T milliseconds with 60 seconds, the entry expires once the
                // clock passes T + 60000.
                if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static byte[] unwrap(byte[] value) {
            if (hasHeader(value)) {
                // The value starts just after the first space, which ends the header.
                return copyRange(value, indexOfChar(value, ' ') + 1, value.length);
            }
            return value;
        }

        /**
         * The copy always has length to - from; any bytes past the end of the source stay zero.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        // Header: 13-digit save time, '-', seconds to keep, ' '
        private static String buildHeader(int saveTime) {
            // Left-padded with zeros to 13 digits so that '-' always sits at index 13, where
            // hasHeader and splitHeader look for it.
            String headerPre = "" + System.currentTimeMillis();
            while (headerPre.length() < 13) {
                headerPre = "0" + headerPre;
            }
            return headerPre + "-" + saveTime + " ";
        }

        private static byte[] wrap(int deleteAfter, byte[] value) {
            byte[] prehead = buildHeader(deleteAfter).getBytes();
            byte[] newValue = new byte[prehead.length + value.length];
            System.arraycopy(prehead, 0, newValue, 0, prehead.length);
            System.arraycopy(value, 0, newValue, prehead.length, value.length);
            return newValue;
        }

        private static String[] splitHeader(byte[] value) {
            if (hasHeader(value)) {
                String[] headInfo = new String[2];
                headInfo[0] = new String(copyRange(value, 0, 13));
                // The seconds lie between the '-' at index 13 and the first space.
                headInfo[1] = new String(copyRange(value, 14, indexOfChar(value, ' ')));
                return headInfo;
            }
            return null;
        }

        private static boolean hasHeader(byte[] value) {
            // Requires more than 15 bytes, a '-' at index 13 and the first space after index 14,
            // which leaves room for at least one digit of seconds.
            return value != null && value.length > 14 + 1 && value[13] == '-'
                    && indexOfChar(value, ' ') > 14;
        }

        private static int indexOfChar(byte[] header, char ch) {
            for (int i = 0; i < header.length; ++i) {
                if (header[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

    }

    /**
     * Keeps each cache file's last access time in memory along with running totals, and enforces
     * maxCount and maxSize by deleting the least recently used file.
     */
    public class FileStore {
        /**
         * A synchronized map, because the startup scan writes from its own thread while reads and
         * writes add entries; evictOldest still locks it while iterating, as synchronized-map
         * views require.
         */
        private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<>());

        protected File directory;
        private final long maxSize;
        private final int maxCount;

        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private FileStore(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The totals start at zero and are filled in later by the scan thread.
            scanExistingFiles();
        }


        /**
         * Counts every entry in the directory and seeds timestamps with each file's modification
         * time, so files left by earlier runs can be evicted.
         */
        private void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (null != files) {
                        int totalSizeVal = 0;
                        int totalCountVal = 0;
                        for (File file : files) {
                            long size = fileSize(file);
                            totalSizeVal += size;
                            ++totalCountVal;
                            timestamps.put(file, file.lastModified());
                        }
                        totalSize.set(totalSizeVal);
                        fileCount.set(totalCountVal);
                    }
                }
            }).start();
        }

        private long fileSize(File file) {
            return file.length();
        }

        /**
         * Stamps the key's file with the current time both on disk and in memory, which is what
         * makes a read count in the LRU order.
         */
        private File touchFile(String key) {
            File file = keyToFile(key);
            Long currentTime = System.currentTimeMillis();
            // Only a file that exists is tracked; a missing key leaves no entry to evict.
            if (file.setLastModified(currentTime)) {
                timestamps.put(file, currentTime);
            }
            return file;
        }

        private File keyToFile(String key) {
            // The file name is the key's hashCode in decimal, so keys with equal hash codes share
            // one file.
            return new File(directory, "" + key.hashCode());
        }

        /**
         * First evicts until one more file fits under maxCount, then evicts until this file's
         * length fits under maxSize, then adds to both totals and stamps the file as just used.
         * Example: with maxSize 100, a total of 90 and a 20-byte file, old files are removed until
         * the total is at most 80.
         */
        private void trackFile(File file) {
            int currentCount;
            while ((currentCount = fileCount.get()) + 1 > maxCount) {
                long sizeInBytes = evictOldest();
                totalSize.addAndGet(-sizeInBytes);
                fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            long fileSize = fileSize(file);
            long currentTotal;
            while ((currentTotal = totalSize.get()) + fileSize > maxSize) {
                long sizeInBytes = evictOldest();
                totalSize.addAndGet(-sizeInBytes);
            }
            totalSize.addAndGet(fileSize);

            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            timestamps.put(file, currentTime);
        }

        /**
         * The totals change only when the delete succeeds, so removing a missing key leaves them
         * as they are.
         */
        private boolean deleteKey(String key) {
            File file = keyToFile(key);
            long fileSize = fileSize(file);
            if (!file.delete()) {
                return false;
            }
            timestamps.remove(file);
            totalSize.addAndGet(-fileSize);
            fileCount.addAndGet(-1);
            return true;
        }


        /**
         * Scans every tracked entry for the smallest timestamp and returns the freed size, or 0
         * when nothing is tracked.
         */
        private long evictOldest() {

            if (timestamps.isEmpty()) {
                return 0;
            }

            Set<Map.Entry<File, Long>> pairs = timestamps.entrySet();
            File leastRecentlyUsed = null;
            Long oldestUsage = null;
            synchronized (timestamps) {
                for (Map.Entry<File, Long> entry : pairs) {
                    if (leastRecentlyUsed == null) {
                        leastRecentlyUsed = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage) {
                            oldestUsage = lastValueUsage;
                            leastRecentlyUsed = entry.getKey();
                        }
                    }
                }
            }

            long fileSize = 0;
            if (leastRecentlyUsed != null) {
                // The size is read before deleting, because a deleted file reports length 0. The
                // entry is dropped even if the file is already gone, so eviction moves on.
                fileSize = fileSize(leastRecentlyUsed);
                leastRecentlyUsed.delete();
                timestamps.remove(leastRecentlyUsed);
            }
            return fileSize;
        }
    }
}
