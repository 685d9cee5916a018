/*
 * Stand-in replacing the app's web server (accounts and contact), which can't be had: it keeps
 * users in memory and answers each page's form POST with a JSON array (contact: the text true).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    /** Contact messages, one line each: "name <email>: message". */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    /** Emails a password reset was asked for. */
    public final List<String> resetRequests = new CopyOnWriteArrayList<>();
    // Each user is the form it registered with plus userID, group and sku.
    private final List<Map<String, String>> users = new ArrayList<>();
    private final HttpServer http;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        byte[] reply = answer(exchange.getRequestURI().getPath().substring(1), form).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private synchronized String answer(String page, Map<String, String> form) {
        Map<String, String> byEmail = find("email", form.get("email"));
        Map<String, String> user = find("userID", form.get("userID"));
        switch (page) {
            case "login.php":
                if (byEmail == null || !byEmail.get("password").equals(form.get("password"))) {
                    return array("Wrong email or password.");
                }
                return array("success", byEmail.get("userID"), byEmail.get("group"));
            case "checkemail.php":
                return byEmail == null ? array("success") : array("This email address is already registered.");
            case "register.php":
                if (byEmail != null) {
                    return array("This email address is already registered.");
                }
                form.put("userID", String.valueOf(users.size() + 1));
                form.put("group", !form.get("receipt").isEmpty() || "true".equals(form.get("freeYear")) ? "gold" : "free");
                form.put("sku", sku(form.get("receipt")));
                users.add(form);
                return array("success", form.get("userID"), form.get("group"));
            case "lostpassword.php":
                if (byEmail == null) {
                    return array("No account uses this email address.");
                }
                resetRequests.add(form.get("email"));
                return array("success");
            case "contact.php":
                messages.add(form.get("name") + " <" + form.get("email") + ">: " + form.get("message"));
                return "true";
            case "getdetails.php":
                if (user == null) {
                    return array("Unknown user.");
                }
                return "[" + quote("success", user.get("firstName"), user.get("lastName"), user.get("email"),
                        user.get("jobTitle")) + "," + user.get("interests") + "]";
            case "getsubscription.php":
                if (user == null || user.get("sku") == null) {
                    return array("No subscription found.");
                }
                return array("success", user.get("sku"));
            case "updatesubscription.php":
                if (user == null || form.get("receipt").isEmpty()) {
                    return array("The subscription could not be updated.");
                }
                user.put("group", "gold");
                user.put("sku", sku(form.get("receipt")));
                return array("success", user.get("userID"), "gold");
            case "updatedetails.php":
                if (user == null) {
                    return array("Unknown user.");
                }
                if (form.get("password").isEmpty()) {
                    form.remove("password");
                }
                user.putAll(form);
                return array("success");
            default:
                return array("This page is not available.");
        }
    }

    private Map<String, String> find(String field, String value) {
        for (Map<String, String> user : users) {
            if (user.get(field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static String sku(String receipt) {
        Matcher matcher = Pattern.compile("\"sku\"\\s*:\\s*\"([^\"]*)\"").matcher(receipt);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String array(String... items) {
        return "[" + quote(items) + "]";
    }

    /** The items as JSON strings, separated by commas. */
    private static String quote(String... items) {
        StringBuilder json = new StringBuilder();
        for (String item : items) {
            json.append(json.length() == 0 ? "\"" : ",\"");
            for (char c : item.toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < ' ') {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
        return json.toString();
    }
}
