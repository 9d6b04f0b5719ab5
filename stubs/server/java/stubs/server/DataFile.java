// Replacement for the app's server: the data file (app version, home promotions, demo accounts) read once at start.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;

public class DataFile {

    /** The current app version offered by the updater (config 133). */
    public static class AppVersion {
        public String verCode;
        public String updateMsg;
        public boolean forces;
        /** File beside the data file served at /apk/<apkName>; generated when absent. */
        public String apkName;
    }

    /** A home promotion tile (inte 9) and its page. */
    public static class Promotion {
        public String id;
        public String name;
        public int typeId;
        public String typeName;
        /** Favourite count before any user of this server. */
        public int favorites;
        public String description;
    }

    public AppVersion app;
    public List<Promotion> promotions = new ArrayList<Promotion>();
    /** Accounts there before any user of this server signs up (the demo account). */
    public List<Store.User> accounts = new ArrayList<Store.User>();

    transient File file;

    public static DataFile load(File file) throws IOException {
        DataFile data;
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, DataFile.class);
        }
        data.file = file.getAbsoluteFile();
        return data;
    }

    public Promotion promotion(String id) {
        for (Promotion p : promotions) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The apk file beside the data file, or a small zip naming the version when there is none. */
    public byte[] apkBytes() throws IOException {
        File apk = new File(file.getParentFile(), app.apkName);
        if (apk.isFile()) {
            return Files.readAllBytes(apk.toPath());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/version.txt");
            entry.setTime(946684800000L);
            zip.putNextEntry(entry);
            zip.write(("versionName=" + app.verCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
