/*
 * Stand-in for the app's web service, used for runs and tests here. It is the project's own code,
 * written from the app's callers; it is not the real service.
 */
package com.dp.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in's data and work, all kept in memory: registered users and their keys, the posts
 * (read from posts.json) with each user's likes and comments, SOS cases with their locations and
 * videos, reported journeys with their drivers (read from drivers.json), and the text messages
 * the real service would send. Each public method takes the request's parameters and returns the
 * reply its app caller reads. Methods are synchronized, since tests may read the state while the
 * server thread works.
 */
public final class ServiceState {

    /** The monitored zone: a circle of this radius around this centre in New Delhi. */
    public static final double ZONE_CENTRE_LAT = 28.6139;
    public static final double ZONE_CENTRE_LNG = 77.2090;
    public static final double ZONE_RADIUS_KM = 25.0;

    /** Posts per page of getAllPost; the request's "offset" is the page number, from 1. */
    public static final int POSTS_PER_PAGE = 10;

    /** updateJourneyDetails type that ends a journey; any other type adds a location. */
    public static final String JOURNEY_END_TYPE = "End";

    /** Text of the message carrying a registration key, in the form IncomingSms reads. */
    static final String KEY_MESSAGE =
            "Welcome to Delhi Police safety app link. Your registration key: %s to access the safety app";

    private static final String KEY_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final double EARTH_RADIUS_KM = 6371.0;

    /** An uploaded file part. */
    public static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] data;

        public Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final class User {
        String registerKey;
        String firstName;
        String lastName = "";
        String mobile;
        String secondaryMobile = "";
        String emergencyContactNo;
        String email;
        String gender;
        String device;
        String imei;
        String deviceToken;
        String registeredOn;
    }

    private static final class Comment {
        String userId;
        String text;
        String date;
    }

    private static final class Post {
        JsonObject data;
        String date;
        Set<String> likedBy = new LinkedHashSet<String>();
        List<Comment> comments = new ArrayList<Comment>();
    }

    private static final class SosCase {
        String id;
        String registerKey;
        String openedOn;
        JsonArray locations = new JsonArray();
        List<JsonObject> videos = new ArrayList<JsonObject>();
        List<Upload> videoData = new ArrayList<Upload>();
    }

    private static final class Journey {
        String id;
        String registerKey;
        String userName;
        String address;
        String imei;
        String driverId;
        JsonObject driver;
        String startedOn;
        String endedOn;
        JsonArray updates = new JsonArray();
    }

    private final SecureRandom random = new SecureRandom();
    private final String enKeyOne;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, JsonObject> driversById = new LinkedHashMap<String, JsonObject>();
    private final Map<String, SosCase> sosCases = new LinkedHashMap<String, SosCase>();
    private final Map<String, Journey> journeys = new LinkedHashMap<String, Journey>();
    private final List<String[]> sentMessages = new ArrayList<String[]>();
    private int nextSosId = 1001;
    private int nextJourneyId = 5001;

    private ServiceState() {
        enKeyOne = randomText(16);
    }

    /**
     * Reads posts.json and drivers.json from dataDir. Posts are kept newest first.
     */
    public static ServiceState load(File dataDir) throws IOException {
        ServiceState state = new ServiceState();
        for (JsonElement element : readArray(new File(dataDir, "posts.json"))) {
            Post post = new Post();
            post.data = element.getAsJsonObject();
            post.date = post.data.get("date").getAsString();
            state.posts.add(post);
        }
        Collections.sort(state.posts, (a, b) -> b.date.compareTo(a.date));
        for (JsonElement element : readArray(new File(dataDir, "drivers.json"))) {
            JsonObject driver = element.getAsJsonObject();
            state.driversById.put(driver.get("driverid").getAsString(), driver);
        }
        return state;
    }

    private static JsonArray readArray(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }

    // ---- Keys and users (ServiceManager; "status" is the text "true" or "false") ----

    /** getKeyDetails: the key with which the app encrypts the numbers it signs up with. */
    public synchronized JsonObject keyDetails() {
        JsonObject keyDetails = new JsonObject();
        keyDetails.addProperty("enKeyOne", enKeyOne);
        JsonObject reply = textStatus(true);
        reply.add("KeyDetails", keyDetails);
        return reply;
    }

    /**
     * signUpUser: decrypts the mobile and emergency numbers, stores the user under a new
     * registration key and sends that key to the mobile.
     */
    public synchronized JsonObject signUp(Map<String, String> p) {
        String firstName = value(p, "firstName");
        String mobile = decrypt(p.get("mobileNumber"));
        String emergency = decrypt(p.get("emergencyContactNumber1"));
        String error = null;
        if (firstName.isEmpty()) {
            error = "Please enter your name";
        } else if (mobile == null || emergency == null) {
            error = "Could not read the numbers, please try again";
        } else if (!isPhoneNumber(mobile)) {
            error = "Please enter a valid mobile number";
        } else if (!isPhoneNumber(emergency)) {
            error = "Please enter a valid emergency number";
        } else if (mobile.equals(emergency)) {
            error = "Emergency Contact Number cannot be same as your Primary Number";
        } else if (userByMobile(mobile) != null) {
            error = "This mobile number is already registered";
        }
        JsonObject reply = textStatus(error == null);
        if (error != null) {
            reply.addProperty("errorCode", error);
            return reply;
        }
        User user = new User();
        user.registerKey = newRegisterKey();
        user.firstName = firstName;
        user.mobile = mobile;
        user.emergencyContactNo = emergency;
        user.email = value(p, "email");
        user.gender = value(p, "gender");
        user.device = value(p, "device");
        user.imei = value(p, "imei");
        user.registeredOn = now();
        users.put(user.registerKey, user);
        sendMessage(mobile, String.format(KEY_MESSAGE, user.registerKey));
        reply.addProperty("errorCode", "");
        return reply;
    }

    /** npRegistration: logs in with a registration key and returns the user's details. */
    public synchronized JsonObject login(Map<String, String> p) {
        User user = users.get(value(p, "registerKey"));
        if (user == null) {
            return textStatus(false, "Invalid registration key");
        }
        if (!value(p, "imei").isEmpty()) {
            user.imei = value(p, "imei");
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("firstName", user.firstName);
        userInfo.addProperty("lastName", user.lastName);
        userInfo.addProperty("primaryMobile", user.mobile);
        userInfo.addProperty("secondaryMobile", user.secondaryMobile);
        userInfo.addProperty("emergencyContactNo", user.emergencyContactNo);
        userInfo.addProperty("registerKey", user.registerKey);
        JsonObject reply = textStatus(true);
        reply.add("userInfo", userInfo);
        return reply;
    }

    /** saveDeviceToken: stores the push token of a registered user. */
    public synchronized JsonObject saveDeviceToken(Map<String, String> p) {
        User user = users.get(value(p, "registerKey"));
        if (user == null) {
            return textStatus(false, "Invalid registration key");
        }
        user.deviceToken = value(p, "regId");
        return textStatus(true, "Device token saved");
    }

    /** getRegistrationKey: sends the key again to a registered mobile. */
    public synchronized JsonObject resendKey(Map<String, String> p) {
        User user = userByMobile(value(p, "mobileNumber"));
        if (user == null) {
            return textStatus(false, "This mobile number is not registered");
        }
        sendMessage(user.mobile, String.format(KEY_MESSAGE, user.registerKey));
        return textStatus(true, "Registration key sent");
    }

    /** updateEmergencyContact: changes a user's name and emergency number ("status" boolean). */
    public synchronized JsonObject updateEmergencyContact(Map<String, String> p) {
        User user = users.get(value(p, "registerKey"));
        String emergency = value(p, "mobileNumber");
        String firstName = value(p, "firstName");
        if (user == null) {
            return status(false, "Invalid registration key");
        }
        if (!isPhoneNumber(emergency) || firstName.isEmpty()) {
            return status(false, "Please enter a name and a valid emergency number");
        }
        if (emergency.equals(user.mobile)) {
            return status(false, "Emergency Contact Number cannot be same as your Primary Number");
        }
        user.emergencyContactNo = emergency;
        user.firstName = firstName;
        return status(true, "Emergency contact updated");
    }

    // ---- SOS ----

    /**
     * sosDetail: sosType "Update" with the user's case id adds the location to that case; any
     * other call opens a new case. Replies with the case id as "sosId".
     */
    public synchronized JsonObject sosDetail(Map<String, String> p) {
        User user = users.get(value(p, "registerKey"));
        if (user == null) {
            return textStatus(false, "Invalid registration key");
        }
        Double lat = parseDouble(p.get("latitude"));
        Double lng = parseDouble(p.get("longitude"));
        if (lat == null || lng == null) {
            return textStatus(false, "Invalid location");
        }
        SosCase sosCase = sosCases.get(value(p, "sosCaseId"));
        if (!"Update".equalsIgnoreCase(value(p, "sosType")) || sosCase == null
                || !sosCase.registerKey.equals(user.registerKey)) {
            sosCase = new SosCase();
            sosCase.id = String.valueOf(nextSosId++);
            sosCase.registerKey = user.registerKey;
            sosCase.openedOn = now();
            sosCases.put(sosCase.id, sosCase);
        }
        JsonObject location = new JsonObject();
        location.addProperty("latitude", lat);
        location.addProperty("longitude", lng);
        location.addProperty("sosType", value(p, "sosType"));
        location.addProperty("receivedOn", now());
        sosCase.locations.add(location);
        JsonObject reply = textStatus(true);
        reply.addProperty("sosId", sosCase.id);
        return reply;
    }

    /**
     * sosCallWs: attaches the uploaded "sosvideofile" to the case named by "sosCaseId" or, as the
     * app sends no case id with the upload, to the user's latest case.
     */
    public synchronized JsonObject sosVideo(Map<String, String> p, Map<String, Upload> files) {
        User user = users.get(value(p, "registerKey"));
        Upload video = files.get("sosvideofile");
        if (user == null) {
            return status(false, "Invalid registration key");
        }
        if (video == null || video.data.length == 0) {
            return status(false, "No video received");
        }
        SosCase sosCase = sosCases.get(value(p, "sosCaseId"));
        if (sosCase == null || !sosCase.registerKey.equals(user.registerKey)) {
            sosCase = null;
            for (SosCase each : sosCases.values()) {
                if (each.registerKey.equals(user.registerKey)) {
                    sosCase = each;
                }
            }
        }
        if (sosCase == null) {
            return status(false, "No SOS case to attach the video to");
        }
        JsonObject info = new JsonObject();
        info.addProperty("fileName", video.fileName);
        info.addProperty("contentType", video.contentType);
        info.addProperty("size", video.data.length);
        info.addProperty("type", value(p, "type"));
        info.addProperty("receivedOn", now());
        sosCase.videos.add(info);
        sosCase.videoData.add(video);
        JsonObject reply = status(true, "Video attached");
        reply.addProperty("sosId", sosCase.id);
        reply.addProperty("videoCount", sosCase.videos.size());
        return reply;
    }

    // ---- Journeys and drivers ----

    /**
     * reportJourney: stores a journey of a registered user with the driver of the given id,
     * ending any journey of that user still open.
     */
    public synchronized JsonObject reportJourney(Map<String, String> p) {
        User user = users.get(value(p, "registerKey"));
        String driverId = value(p, "driverId");
        if (user == null) {
            return textStatus(false, "Invalid registration key");
        }
        if (driverId.isEmpty()) {
            return textStatus(false, "Driver id is missing");
        }
        Journey open = openJourney(user.registerKey);
        if (open != null) {
            open.endedOn = now();
        }
        Journey journey = new Journey();
        journey.id = String.valueOf(nextJourneyId++);
        journey.registerKey = user.registerKey;
        journey.userName = value(p, "userName");
        journey.address = value(p, "address");
        journey.imei = value(p, "imei");
        journey.driverId = driverId;
        JsonObject driver = driversById.get(driverId);
        if (driver != null) {
            journey.driver = driver.deepCopy();
            journey.driver.remove("cardText");
        } else {
            journey.driver = new JsonObject();
            journey.driver.addProperty("driverid", driverId);
        }
        journey.startedOn = now();
        journeys.put(journey.id, journey);
        JsonObject journeyDetail = new JsonObject();
        journeyDetail.addProperty("journeyID", journey.id);
        journeyDetail.addProperty("driverId", driverId);
        JsonObject reply = textStatus(true);
        reply.add("journeyDetail", journeyDetail);
        return reply;
    }

    /** updateJourneyDetails: adds a location to an open journey, or ends it for type "End". */
    public synchronized JsonObject updateJourney(Map<String, String> p) {
        Journey journey = journeys.get(value(p, "journeyId"));
        if (journey == null) {
            return textStatus(false, "Unknown journey");
        }
        if (journey.endedOn != null) {
            return textStatus(false, "This journey has ended");
        }
        if (JOURNEY_END_TYPE.equalsIgnoreCase(value(p, "type"))) {
            journey.endedOn = now();
        } else {
            JsonObject update = new JsonObject();
            update.addProperty("location", value(p, "location"));
            update.addProperty("type", value(p, "type"));
            update.addProperty("receivedOn", now());
            journey.updates.add(update);
        }
        JsonObject reply = textStatus(true);
        reply.addProperty("journeyID", journey.id);
        reply.addProperty("journeyStatus", journey.endedOn == null ? "ongoing" : "ended");
        return reply;
    }

    /**
     * getJourneyStatus: "status" true with "journeyId" and "driver" while the user's journey is
     * open. Takes "registerKey" (Retrofit) or "regKey" (DataSourceWrapper).
     */
    public synchronized JsonObject journeyStatus(Map<String, String> p) {
        String registerKey = p.containsKey("registerKey") ? value(p, "registerKey") : value(p, "regKey");
        if (!users.containsKey(registerKey)) {
            return status(false, "Invalid registration key");
        }
        Journey journey = openJourney(registerKey);
        if (journey == null) {
            return status(false, "No journey in progress");
        }
        JsonObject reply = status(true, "Journey in progress");
        reply.addProperty("journeyId", journey.id);
        reply.add("driver", journey.driver.deepCopy());
        return reply;
    }

    /**
     * scanQRcardDetails: decrypts the card's text as DecoderActivity does offline (under the card
     * key "Himmat") and answers the details of the known driver whose id leads the decrypted text,
     * as "driverid,driverName,driverMobileno[,vrn]".
     */
    public synchronized JsonObject scanCard(Map<String, String> p) {
        String card = decrypt(value(p, "driverQRData"), "Himmat");
        JsonObject driver = card == null ? null : driversById.get(card.split(",")[0]);
        if (driver == null) {
            return status(false, "Card not recognised");
        }
        String details = text(driver, "driverid") + "," + text(driver, "driverName") + ","
                + text(driver, "driverMobileno");
        if (!text(driver, "vrn").isEmpty()) {
            details = details + "," + text(driver, "vrn");
        }
        JsonObject reply = status(true, "Driver found");
        reply.addProperty("decryptedString", details);
        return reply;
    }

    // ---- Monitor me ----

    /**
     * monitorMe: "status" "true" with "entered-delhi" when the move went from outside the zone to
     * inside, "left-delhi" when it went from inside to outside; otherwise "status" "false" with
     * "inside-delhi" or "outside-delhi".
     */
    public synchronized JsonObject monitorMe(Map<String, String> p) {
        if (!users.containsKey(value(p, "registerKey"))) {
            return textStatus(false, "Invalid registration key");
        }
        Double oldLat = parseDouble(p.get("oldLatitude"));
        Double oldLng = parseDouble(p.get("oldLongitude"));
        Double lat = parseDouble(p.get("latitude"));
        Double lng = parseDouble(p.get("longitude"));
        if (oldLat == null || oldLng == null || lat == null || lng == null) {
            return textStatus(false, "Invalid location");
        }
        boolean wasInside = isInsideZone(oldLat, oldLng);
        boolean isInside = isInsideZone(lat, lng);
        JsonObject reply;
        if (!wasInside && isInside) {
            reply = textStatus(true);
            reply.addProperty("fenceCode", "entered-delhi");
        } else if (wasInside && !isInside) {
            reply = textStatus(true);
            reply.addProperty("fenceCode", "left-delhi");
        } else {
            reply = textStatus(false);
            reply.addProperty("fenceCode", isInside ? "inside-delhi" : "outside-delhi");
        }
        return reply;
    }

    static boolean isInsideZone(double lat, double lng) {
        double dLat = Math.toRadians(lat - ZONE_CENTRE_LAT);
        double dLng = Math.toRadians(lng - ZONE_CENTRE_LNG);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(ZONE_CENTRE_LAT))
                * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        double distance = 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return distance <= ZONE_RADIUS_KM;
    }

    // ---- Wall ("status" boolean) ----

    /** getAllPost: one page of posts, each with the user's like and the counts. */
    public synchronized JsonObject allPosts(Map<String, String> p) {
        String userId = value(p, "userId");
        Integer page = parseInt(p.get("offset"));
        int first = (page == null || page < 1 ? 0 : page - 1) * POSTS_PER_PAGE;
        JsonArray list = new JsonArray();
        for (int i = first; i < posts.size() && i < first + POSTS_PER_PAGE; i++) {
            Post post = posts.get(i);
            JsonObject item = post.data.deepCopy();
            item.addProperty("likeCount", post.likedBy.size());
            item.addProperty("commentCount", post.comments.size());
            item.addProperty("isLiked", String.valueOf(post.likedBy.contains(userId)));
            list.add(item);
        }
        JsonObject request = new JsonObject();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            request.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", list.size() > 0);
        reply.add("request", request);
        reply.addProperty("response", list.size() > 0 ? "Posts found" : "No more posts");
        reply.add("posts", list);
        return reply;
    }

    /** getPostComments: the post's comments, oldest first, under "post_details". */
    public synchronized JsonObject postComments(Map<String, String> p) {
        Post post = postById(value(p, "postId"));
        if (post == null) {
            return status(false, "Unknown post");
        }
        JsonArray comments = new JsonArray();
        for (Comment comment : post.comments) {
            JsonObject item = new JsonObject();
            item.addProperty("comment_text", comment.text);
            item.addProperty("commentBy_name", displayName(users.get(comment.userId)));
            item.addProperty("Date", comment.date);
            comments.add(item);
        }
        JsonObject details = new JsonObject();
        details.add("postId", post.data.get("postId"));
        details.add("postTitle", post.data.get("postTitle"));
        details.add("comments", comments);
        JsonObject reply = status(true, "Comments found");
        reply.add("post_details", details);
        return reply;
    }

    /** addComment: adds a registered user's comment to a post. */
    public synchronized JsonObject addComment(Map<String, String> p) {
        Post post = postById(value(p, "postId"));
        String userId = value(p, "userId");
        String text = value(p, "comment");
        if (post == null) {
            return status(false, "Unknown post");
        }
        if (!users.containsKey(userId)) {
            return status(false, "Invalid registration key");
        }
        if (text.isEmpty()) {
            return status(false, "Comment is empty");
        }
        Comment comment = new Comment();
        comment.userId = userId;
        comment.text = text;
        comment.date = now();
        post.comments.add(comment);
        JsonObject reply = status(true, "Comment added");
        reply.addProperty("commentCount", post.comments.size());
        return reply;
    }

    /**
     * setLikePost: the app sends the same request to like and to unlike, so it toggles the user's
     * like.
     */
    public synchronized JsonObject likePost(Map<String, String> p) {
        Post post = postById(value(p, "postId"));
        String userId = value(p, "userId");
        if (post == null) {
            return status(false, "Unknown post");
        }
        if (!users.containsKey(userId)) {
            return status(false, "Invalid registration key");
        }
        boolean liked = post.likedBy.add(userId);
        if (!liked) {
            post.likedBy.remove(userId);
        }
        JsonObject likes = new JsonObject();
        likes.addProperty("isLiked", String.valueOf(liked));
        likes.addProperty("like_count", post.likedBy.size());
        JsonObject reply = status(true, liked ? "Post liked" : "Post unliked");
        reply.add("likes_count", likes);
        return reply;
    }

    // ---- For tests ----

    /** The current key that the app encrypts its sign-up numbers with. */
    public synchronized String getEnKeyOne() {
        return enKeyOne;
    }

    /** The texts sent to this mobile number, oldest first. */
    public synchronized List<String> messagesTo(String mobile) {
        List<String> texts = new ArrayList<String>();
        for (String[] message : sentMessages) {
            if (message[0].equals(mobile)) {
                texts.add(message[1]);
            }
        }
        return texts;
    }

    /** A registered user's stored details, or null. */
    public synchronized JsonObject user(String registerKey) {
        User user = users.get(registerKey);
        if (user == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("registerKey", user.registerKey);
        info.addProperty("firstName", user.firstName);
        info.addProperty("mobile", user.mobile);
        info.addProperty("emergencyContactNo", user.emergencyContactNo);
        info.addProperty("email", user.email);
        info.addProperty("gender", user.gender);
        info.addProperty("device", user.device);
        info.addProperty("imei", user.imei);
        info.addProperty("deviceToken", user.deviceToken);
        info.addProperty("registeredOn", user.registeredOn);
        return info;
    }

    /** An SOS case with its locations and videos, or null. */
    public synchronized JsonObject sosCase(String sosId) {
        SosCase sosCase = sosCases.get(sosId);
        if (sosCase == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("sosId", sosCase.id);
        info.addProperty("registerKey", sosCase.registerKey);
        info.addProperty("openedOn", sosCase.openedOn);
        info.add("locations", sosCase.locations.deepCopy());
        JsonArray videos = new JsonArray();
        for (JsonObject video : sosCase.videos) {
            videos.add(video.deepCopy());
        }
        info.add("videos", videos);
        return info;
    }

    /** The bytes of a video uploaded to an SOS case, by upload order, or null. */
    public synchronized byte[] sosVideoData(String sosId, int index) {
        SosCase sosCase = sosCases.get(sosId);
        if (sosCase == null || index < 0 || index >= sosCase.videoData.size()) {
            return null;
        }
        byte[] data = sosCase.videoData.get(index).data;
        return Arrays.copyOf(data, data.length);
    }

    /** A journey with its driver and updates, or null. */
    public synchronized JsonObject journey(String journeyId) {
        Journey journey = journeys.get(journeyId);
        if (journey == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("journeyID", journey.id);
        info.addProperty("registerKey", journey.registerKey);
        info.addProperty("userName", journey.userName);
        info.addProperty("address", journey.address);
        info.addProperty("imei", journey.imei);
        info.addProperty("driverId", journey.driverId);
        info.add("driver", journey.driver.deepCopy());
        info.addProperty("startedOn", journey.startedOn);
        info.addProperty("endedOn", journey.endedOn);
        info.add("updates", journey.updates.deepCopy());
        return info;
    }

    // ---- Helpers ----

    /**
     * Reverses ServiceManager.encryptIt: Base64, then AES/ECB/PKCS5Padding under the first 16
     * bytes of the SHA-1 of enKeyOne. Returns null for text it cannot decrypt.
     */
    String decrypt(String text) {
        return decrypt(text, enKeyOne);
    }

    /** decrypt under the given key. */
    private static String decrypt(String text, String secret) {
        if (text == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-1").digest(secret.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(text));
            return new String(plain, StandardCharsets.UTF_8).trim();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private void sendMessage(String mobile, String text) {
        sentMessages.add(new String[] {mobile, text});
        System.out.println("[stand-in] text message to " + mobile + ": " + text);
    }

    private User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private Journey openJourney(String registerKey) {
        Journey open = null;
        for (Journey journey : journeys.values()) {
            if (journey.registerKey.equals(registerKey) && journey.endedOn == null) {
                open = journey;
            }
        }
        return open;
    }

    private Post postById(String postId) {
        for (Post post : posts) {
            if (post.data.get("postId").getAsString().equals(postId)) {
                return post;
            }
        }
        return null;
    }

    private static String displayName(User user) {
        if (user == null) {
            return "";
        }
        return (user.firstName + " " + user.lastName).trim();
    }

    private String newRegisterKey() {
        String key;
        do {
            key = randomText(8);
        } while (users.containsKey(key));
        return key;
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(KEY_ALPHABET.charAt(random.nextInt(KEY_ALPHABET.length())));
        }
        return text.toString();
    }

    private static boolean isPhoneNumber(String number) {
        return number.matches("[5-9][0-9]{9}");
    }

    private static String value(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value.trim();
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static Double parseDouble(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Integer parseInt(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A reply whose "status" is the text "true" or "false", as ServiceManager's callers read. */
    private static JsonObject textStatus(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", String.valueOf(ok));
        return reply;
    }

    private static JsonObject textStatus(boolean ok, String message) {
        JsonObject reply = textStatus(ok);
        reply.addProperty("message", message);
        return reply;
    }

    /** A reply whose "status" is a JSON boolean, as the JSON callers read. */
    private static JsonObject status(boolean ok, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", ok);
        reply.addProperty("message", message);
        return reply;
    }
}
