// Replacement for the app's server: the data file (app version, home promotions, demo accounts, restaurants, dishes, offers, cities) read once at start.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

    /** What the lists and pages look things up by. */
    public static class Item {
        public String id;
        public String name;
    }

    /** A restaurant (HotelInfo in the app): the lists, inte 17/18/20 and its detail page. */
    public static class Restaurant extends Item {
        public String typeId;
        public String areaId;
        public String cityId;
        public String addr;
        public String tel;
        public String avgCost;
        public int stars;
        public double lat;
        public double lon;
        /** On the 精选 list (isJx=1). */
        public boolean featured;
        /** Offers discounts (惠) / takes table bookings (订). */
        public boolean hui;
        public boolean ding;
        public String intro;
    }

    /** A restaurant type (inte 19) or an area of a city (inte 21, cityId set). */
    public static class Kind extends Item {
        public String cityId;
    }

    /** A city (inte 46/47); py is the pinyin the app groups and searches by; hot cities form list 47. */
    public static class City extends Item {
        public String py;
        public boolean hot;
    }

    /** A famous dish of a restaurant (mingcai.jsp). */
    public static class Dish extends Item {
        public String restaurantId;
        public String price;
        public String intro;
    }

    /** A group-buy offer of a restaurant (groupon.jsp): price paid and the value it is worth. */
    public static class Offer extends Item {
        public String restaurantId;
        public String price;
        public String value;
        public String description;
        /** The last day its tickets can be used. */
        public String validUntil;
        /** Its detail table rows, "name|count|price" (Inte 6's DETAIL_1). */
        public List<String> items = new ArrayList<String>();
        /** The lines of its profile, what a buyer should know (Inte 6's DETAIL_2). */
        public List<String> notes = new ArrayList<String>();
    }

    /** A coupon of a restaurant that a user holds (config 13): name is what it is worth (TICKET_CHAR),
     *  appType 1 or 2 its kind, status "1" while it can be used, "0" used, "-1" expired. */
    public static class Coupon extends Item {
        public String userId;
        public String restaurantId;
        public String appType;
        public String validUntil;
        public String status;
    }

    /** The users' points (config 14) and what the points screen says of them. */
    public static class Points {
        public String explain;
        /** Points by user id; a user not named holds none. */
        public Map<String, Integer> held = new LinkedHashMap<String, Integer>();
    }

    /** A way to pay (inte 13): id 1 WeChat, 2 Alipay, 3 bank card. */
    public static class PayType extends Item {
        public String description;
    }

    /** A group-buy order there before any user of this server orders (state "4" paid, "3" unpaid), with its date. */
    public static class GroupBuyOrder {
        public String userId;
        public String offerId;
        public int cnt;
        public String state;
        public String date;
    }

    /** Table booking at a restaurant (Orders): its opening periods "HH:mm-HH:mm" (at most four), booked
     *  on slots slotMinutes apart from each period's start, and its table types. */
    public static class Booking {
        public String restaurantId;
        public List<String> periods = new ArrayList<String>();
        public int slotMinutes;
        public List<Item> tables = new ArrayList<Item>();
    }

    public AppVersion app;
    public List<Promotion> promotions = new ArrayList<Promotion>();
    /** Accounts there before any user of this server signs up (the demo account). */
    public List<Store.User> accounts = new ArrayList<Store.User>();
    public List<Restaurant> restaurants = new ArrayList<Restaurant>();
    public List<Kind> restaurantTypes = new ArrayList<Kind>();
    public List<Kind> areas = new ArrayList<Kind>();
    public List<City> cities = new ArrayList<City>();
    public List<Dish> dishes = new ArrayList<Dish>();
    public List<Offer> offers = new ArrayList<Offer>();
    public List<Coupon> coupons = new ArrayList<Coupon>();
    public Points points = new Points();
    public List<PayType> payTypes = new ArrayList<PayType>();
    public List<GroupBuyOrder> groupBuyOrders = new ArrayList<GroupBuyOrder>();
    /** The restaurants that take table bookings. */
    public List<Booking> bookings = new ArrayList<Booking>();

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

    /** The item of the list with this id, or null. */
    public static <T extends Item> T byId(List<T> list, String id) {
        for (T item : list) {
            if (item.id.equals(id)) {
                return item;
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
