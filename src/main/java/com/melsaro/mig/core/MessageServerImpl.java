/*
 * Talks to an HTTP message-repository server whose endpoint URLs are read by key from
 * PropertiesManager.getServerProperties(). Reads fetch HTML pages and pull values out line by line
 * using fixed tag markers, and writes POST an url-encoded form. Baselines, target versions and
 * users are kept as paired id-to-name and name-to-id maps, filled lazily from option lists on
 * first access and cached for the instance's lifetime. Names given by callers are turned into
 * server ids before sending, and ids read back are turned into names, with "unknown" as the
 * fallback in both directions.
 */
package com.melsaro.mig.core;

import com.melsaro.mig.core.exceptions.MessageServerContentException;
import com.melsaro.mig.core.exceptions.MessageServerIOException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MessageServerImpl implements MessageServer {

    /**
     * Each pair of maps is filled together by parseOptions, so the two maps of a pair always hold
     * the same entries in reverse.
     */
    private Map baselineid2name = new HashMap();
    private Map baselinename2id = new HashMap();
    private Map targetid2name = new HashMap();
    private Map targetname2id = new HashMap();
    private Map userid2name = new HashMap();
    private Map username2id = new HashMap();
    private final static String UNKNOWN = "unknown";
    /**
     * When set, getId echoes every line of the server response to standard output.
     */
    private static boolean debug = false;
    public MessageContext generateMessage(MessageContext mc) throws MessageServerIOException, MessageServerContentException {
        // The returned context carries the id that the server assigned, while mc itself keeps its
        // old id.
        return updateCreateMessage(mc);
    }

    public MessageContext updateMessage(MessageContext messageContext) throws MessageServerIOException, MessageServerContentException {
        // The id parsed from the response is discarded and the caller's object is returned
        // unchanged.
        updateCreateMessage(messageContext);
        return messageContext;
    }

    public MessageContext getMessage(String messageID) throws MessageServerIOException {
        try {

            String getMsgUrl = PropertiesManager.getServerProperties().getProperty("get_message");
            // The page is expected to hold one textarea per field, keyed Sender, Baseline,
            // Message, Troubleshooting and TargetRelease; a missing field gives null.
            Properties hash = parseTextAreas(getMsgUrl + "?ErrorId=" + messageID);
            MessageContext mc = new MessageContext(messageID,
                    hash.getProperty("Sender"),
                    hash.getProperty("Baseline"),
                    hash.getProperty("Message"),
                    hash.getProperty("Troubleshooting"),
                    hash.getProperty("TargetRelease"));
            // The server reports baseline and target as ids; they are mapped to display names
            // here, and "unknown" replaces any id that is not in the cached lists.
            mc.setBaseLine(translateBaselineId(mc.getBaseLine()));
            mc.setTargetversion(translateTargetId(mc.getTargetversion()));
            return mc;
        } catch (IOException e) {
            throw new MessageServerIOException("failed to get the message", e);
        }

    }

    public String[] getTargetVersions() throws MessageServerIOException {
        // The keys of the name-to-id map are the display names.
        return (String[]) getTargetname2id().keySet().toArray(new String[0]);
    }

    public String[] getBaseLines() throws MessageServerIOException {
        return (String[]) getBaselinename2id().keySet().toArray(new String[0]);
    }

    public String[] getUserNames() throws MessageServerIOException {
        initUsers();
        return (String[]) getUsername2id().values().toArray(new String[0]);
    }

    private String encode(String str) throws UnsupportedEncodingException {
        // This is the single-argument URLEncoder overload, which uses the platform default
        // encoding and turns spaces into '+'.
        return URLEncoder.encode(str);
    }

    private MessageContext updateCreateMessage(MessageContext mc) throws MessageServerIOException, MessageServerContentException {
        // Callers supply display names, but the server expects ids, so an unmatched name falls
        // back to the id listed under the name "unknown".
        String baseline = (String) getBaselinename2id().get(mc.getBaseLine());
        if (baseline == null) {
            // Concatenating with an empty string converts the map value to a String for the form.
            baseline = getBaselinename2id().get(UNKNOWN) + "";
        }
        String target = (String) getTargetname2id().get(mc.getTargetversion());
        if (target == null) {
            target = getTargetname2id().get(UNKNOWN) + "";
        }
        // The creation date is sent as day/month/four-digit year, each field zero-padded.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String requestUrl = PropertiesManager.getServerProperties().getProperty("update_create");
        StringBuffer params = new StringBuffer();
        try {
        params.append("Message=").append(encode(mc.getDescription()))
                .append("&Troubleshooting=").append(encode(mc.getTroubleshooting()))
                .append("&ErrorType=No")
                .append("&StringType=Yes")
                .append("&TargetRelease=").append(encode(target))
                .append("&Baselilne=").append(encode(baseline))
                .append("&sender=").append(encode(mc.getUser()))
                .append("&ErrStatus=New")
                .append("&CreationDate=").append(encode(df.format(new Date())));
        // Contexts built by the public constructor keep the default empty id and so create a new
        // message; a non-empty id adds ErrorId so the server replaces that message instead.
        if (mc.getMsgID().length() != 0) {
            params.append("&StatusHidden=Ext" + "&ErrorId=").append(mc.getMsgID());
        }
        } catch (UnsupportedEncodingException e) {
            throw new MessageServerContentException(e);
        }
        InputStream is = null;
        try {
            URL url = new URL(requestUrl.toString());
            URLConnection con = url.openConnection();
            // Enabling output makes URLConnection send the request as a POST whose body is the
            // form written below.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = con.getOutputStream();
            // The form is turned into bytes with the platform default charset.
            os.write(params.toString().getBytes());

            is = con.getInputStream();
            String id = null;

            // Asking for the input stream sends the request, and the new message's id is then
            // parsed out of the response page.
            id = getId(is);

            MessageContext context = new MessageContext(id, mc);

            return context;
        } catch (IOException e) {
            throw new MessageServerIOException("failed to create new Id", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                // A failure to close the response stream is also reported as a server I/O error.
                throw new MessageServerIOException(e1);
            }
        }
    }

    private String getId(InputStream is) throws IOException, MessageServerContentException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = null;
        String id = null;
        // The id must sit on one line between this marker and the end marker; for example, the
        // line "Error ID :  1234 has been saved" yields "1234", with no trimming.
        String start = " ID :  ";

        String end = " has been saved";
        while ((line = br.readLine()) != null) {
            if (debug) {
                System.out.println(line);
            }
            int iStart = line.indexOf(start);
            // Lines without the start marker are skipped, and so are lines that have it but lack
            // the end marker.
            if (iStart == -1) {
                continue;
            }
            int endIndex = line.indexOf(end);
            int beginIndex = iStart + start.length();
            if (endIndex != -1) {
                id = line.substring(beginIndex, endIndex);
                break;
            }
        }
        if (id == null) {
            // Reaching the end of the response without a match is treated as bad content, not as
            // an I/O error.
            throw new MessageServerContentException("failed to find ID in server response");
        }
        return id;
    }

    public Properties getAllMessages() throws MessageServerIOException {
        Properties result = new Properties();
        String messagesUrl = PropertiesManager.getServerProperties().getProperty("messages");
        BufferedReader br = null;
        try {
            br = connect(messagesUrl);
            String line = null;
            String delim1 = "<TD name=\"id\">";
            String delim2 = "<TD name=\"message\">";
            // Each message row is expected as an id cell on one line followed by the message cell
            // on the very next line; both values are cut at the first </TD> and trimmed.
            while ((line = br.readLine()) != null) {
                int ind1 = line.indexOf(delim1);
                if (ind1 != -1) {
                    String id = line.substring(ind1 + delim1.length(), line.indexOf("</TD>")).trim();
                    // The following line is read only as the message candidate and is not scanned
                    // for a new id cell.
                    line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    int ind2 = line.indexOf(delim2);
                    if (ind2 == -1) {
                        // When the next line has no message cell, the pending id is dropped.
                        continue;
                    }
                    String message = line.substring(ind2 + delim2.length(), line.indexOf("</TD>")).trim();
                    // A repeated id overwrites the earlier message.
                    result.put(id, message);
                }
            }
            return result;
        } catch (IOException e) {
            throw new MessageServerIOException("failed to retreive messages list from the server", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new MessageServerIOException(e);
                }
            }
        }
    }

    private String translateTargetId(String id) throws MessageServerIOException {
        String s = (String) getTargetid2name().get(id);
        // Ids absent from the cached list become the literal "unknown".
        return s != null ? s : UNKNOWN;
    }

    private String translateBaselineId(String id) throws MessageServerIOException {
        String s = (String) getBaselineid2name().get(id);
        return s != null ? s : UNKNOWN;
    }

    private void initTargets() throws MessageServerIOException {
        // An empty map is the "not loaded" marker, so an option page with no entries is fetched
        // again on every access.
        if (targetid2name.size() == 0) {
            try {
                String targets = PropertiesManager.getServerProperties().getProperty("targets");
                parseOptions(targets, targetid2name, targetname2id);
            } catch (IOException e) {
                throw new MessageServerIOException("Failed to read target versions from the server", e);
            }
        }
    }

    private void initBaselines() throws MessageServerIOException {
        if (baselineid2name.size() == 0) {
            try {
                String baselines = PropertiesManager.getServerProperties().getProperty("baselines");
                parseOptions(baselines, baselineid2name, baselinename2id);
            } catch (IOException e) {
                throw new MessageServerIOException("Failed to read baselines from the server", e);
            }
        }
    }

    private void initUsers() throws MessageServerIOException {
        if (userid2name.size() == 0) {
            try {
                String senders = PropertiesManager.getServerProperties().getProperty("senders");
                parseOptions(senders, userid2name, username2id);
            } catch (IOException e) {
                throw new MessageServerIOException("Failed to read user names from the server", e);
            }
        }

    }

    /**
     * Each line containing <OPTION gives one entry: the id lies between the first =" and the first
     * "> and the name runs up to </OPTION>, so <OPTION value="7">Release A</OPTION> maps 7 to
     * Release A. A repeated name keeps the last id seen.
     */
    private void parseOptions(String url, Map id2name, Map name2id) throws IOException {
        BufferedReader br = null;
        try {
            br = connect(url);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.indexOf("<OPTION") != -1) {
                    String id = line.substring(line.indexOf("=\"") + 2, line.indexOf("\">")).trim();
                    String name = line.substring(line.indexOf("\">") + 2, line.indexOf("</OPTION>")).trim();
                    id2name.put(id, name);
                    name2id.put(name, id);
                }
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    private Properties parseTextAreas(String url) throws IOException {
        BufferedReader br = null;
        try {
            br = connect(url);
            String line = null;
            Properties result = new Properties();
            while ((line = br.readLine()) != null) {
                // Only text areas that open and close on the same line are read, and multi-line
                // values are ignored.
                if (line.indexOf("<textarea") != -1 && line.indexOf("</textarea>") != -1) {
                    String key = line.substring(line.indexOf("=\"") + 2, line.indexOf("\">")).trim();
                    // Both key and value are URL-decoded with the platform default encoding, so
                    // '+' becomes a space and %XX escapes are expanded.
                    key = URLDecoder.decode(key);
                    String value = line.substring(line.indexOf("\">") + 2, line.indexOf("</textarea>")).trim();

                    value = URLDecoder.decode(value);
                    result.put(key, value);
                }
            }
            return result;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Opens a plain GET request and reads it with the platform default charset; closing the
     * returned reader is the caller's job.
     */
    private BufferedReader connect(String s) throws IOException {
        URL url = new URL(s);
        InputStream is = url.openConnection().getInputStream();
        return new BufferedReader(new InputStreamReader(is));
    }

    /**
     * All map reads go through these getters so the matching init runs first; reading the fields
     * directly could see empty maps.
     */
    private Map getBaselineid2name() throws MessageServerIOException {
        initBaselines();
        return baselineid2name;
    }

    private Map getBaselinename2id() throws MessageServerIOException {
        initBaselines();
        return baselinename2id;
    }

    private Map getTargetid2name() throws MessageServerIOException {

        initTargets();
        return targetid2name;
    }

    private Map getTargetname2id() throws MessageServerIOException {
        initTargets();
        return targetname2id;
    }

    private Map getUserid2name() throws MessageServerIOException {
        initUsers();
        return userid2name;
    }

    private Map getUsername2id() throws MessageServerIOException {
        initUsers();
        return username2id;
    }
}
