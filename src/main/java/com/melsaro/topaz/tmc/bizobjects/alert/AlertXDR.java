/*
 * Holds one alert record as sixteen optional fields and converts it to and from an XDR byte
 * stream. Each field owns one bit of the single inherited bitmask word, with values 1 through
 * 32768 in declaration order. The setters store a value and raise its bit, the clear methods lower
 * it, and the is_*_set methods test it. encode32Fields and decode32Fields walk a given bitmask and
 * write or read only the fields whose bits are set, always in the same ascending bit order. The
 * static decode and deepClone build a new object from bytes, and deepClone round-trips the current
 * object through its own encoding.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRboolean;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Bit positions tie the setters to the two codecs: the field at position k in declaration order
 * uses 1<<k, so id is 1 and properties is 1<<15 = 32768. A new field needs its own bit in its is_,
 * set_ and clear_ methods and in both codecs, and getFieldsNumber must grow to match.
 */
public class AlertXDR extends XDRStruct
{

    /**
     * The five ints and two booleans keep their last value after their clear method lowers the
     * bit, so a getter can return a stale number; check the matching is_*_set method before
     * trusting it.
     */
    private int id;
    private int session_id;
    private int severity;
    private int interval;
    private int version_counter;
    /**
     * String and array fields start as null and are reset to null by their clear methods, so a
     * string field whose bit was raised by its setter is non-null.
     */
    private String name;
    private String filter_property;
    private String function_property;
    private String group_by_field_property;
    private String user_message;
    private String console_information;
    private boolean enabled;
    private boolean support_positive_alerts;
    /**
     * The three nested arrays are written and read through their own encode and decode, inside
     * this struct's stream.
     */
    private AlertActionArrayXDR actions;
    private AlertRecipientArrayXDR recipients;
    private AlertPropertyArrayXDR properties;

    public AlertXDR()
    {
        // One int is enough because the sixteen fields use bits 0 to 15 of bitmasks[0]. Every
        // other constructor calls this() first, so the array exists before any setter ORs into it.
        bitmasks = new int[1];
    }

    /**
     * Each shorter constructor below drops the last parameter of the one above it, so only the
     * fields passed get their bits. A null String or array argument is skipped by its setter, and
     * that field stays unset.
     */
    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message, String console_information, boolean enabled, boolean support_positive_alerts, AlertActionArrayXDR actions, AlertRecipientArrayXDR recipients, AlertPropertyArrayXDR properties)
    {
        // Without this() the bitmasks array would not exist, and the first set_id would fail when
        // it ORs into bitmasks[0].
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
        set_console_information(console_information);
        set_enabled(enabled);
        set_support_positive_alerts(support_positive_alerts);
        set_actions(actions);
        set_recipients(recipients);
        set_properties(properties);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message, String console_information, boolean enabled, boolean support_positive_alerts, AlertActionArrayXDR actions, AlertRecipientArrayXDR recipients)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
        set_console_information(console_information);
        set_enabled(enabled);
        set_support_positive_alerts(support_positive_alerts);
        set_actions(actions);
        set_recipients(recipients);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message, String console_information, boolean enabled, boolean support_positive_alerts, AlertActionArrayXDR actions)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
        set_console_information(console_information);
        set_enabled(enabled);
        set_support_positive_alerts(support_positive_alerts);
        set_actions(actions);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message, String console_information, boolean enabled, boolean support_positive_alerts)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
        set_console_information(console_information);
        set_enabled(enabled);
        set_support_positive_alerts(support_positive_alerts);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message, String console_information, boolean enabled)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
        set_console_information(console_information);
        set_enabled(enabled);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message, String console_information)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
        set_console_information(console_information);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property, String user_message)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
        set_user_message(user_message);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property, String group_by_field_property)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
        set_group_by_field_property(group_by_field_property);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property, String function_property)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
        set_function_property(function_property);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name, String filter_property)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
        set_filter_property(filter_property);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter, String name)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
        set_name(name);
    }

    public AlertXDR(int id, int session_id, int severity, int interval, int version_counter)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
        set_version_counter(version_counter);
    }

    public AlertXDR(int id, int session_id, int severity, int interval)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
        set_interval(interval);
    }

    public AlertXDR(int id, int session_id, int severity)
    {
        this();
        set_id(id);
        set_session_id(session_id);
        set_severity(severity);
    }

    public AlertXDR(int id, int session_id)
    {
        this();
        set_id(id);
        set_session_id(session_id);
    }

    /**
     * With only an id, is_id_set returns true and every other is_*_set method returns false.
     */
    public AlertXDR(int id)
    {
        this();
        set_id(id);
    }

    public boolean is_id_set()
    {
        // Bit value 1 (bit 0) belongs to id; a nonzero AND means the bit is present.
        return(bitmasks[0] & 1) != 0;
    }

    public int get_id()
    {
        return id;
    }

    public AlertXDR set_id(int v)
    {
        id = v;
        // encode32Fields writes id only when bit 1 is present in the mask it is given, so
        // assigning the field alone would not get it written.
        bitmasks[0] |= 1;
        return this;
    }

    public void clear_id()
    {
        // -2 is ~1 in two's complement, so the AND clears bit 0 and keeps the other fifteen bits;
        // the stored id itself is not reset.
        bitmasks[0] &= -2;
    }

    public boolean is_session_id_set()
    {
        return(bitmasks[0] & 2) != 0;
    }

    public int get_session_id()
    {
        return session_id;
    }

    public AlertXDR set_session_id(int v)
    {
        session_id = v;
        bitmasks[0] |= 2;
        return this;
    }

    public void clear_session_id()
    {
        // -3 is ~2. For example, a mask of 7 becomes 5: session_id reads as unset while id and
        // severity stay set.
        bitmasks[0] &= -3;
    }

    public boolean is_severity_set()
    {
        return(bitmasks[0] & 4) != 0;
    }

    public int get_severity()
    {
        return severity;
    }

    public AlertXDR set_severity(int v)
    {
        severity = v;
        bitmasks[0] |= 4;
        return this;
    }

    public void clear_severity()
    {
        // -5 is ~4, so only severity's bit drops; severity keeps its old number.
        bitmasks[0] &= -5;
    }

    public boolean is_interval_set()
    {
        return(bitmasks[0] & 8) != 0;
    }

    public int get_interval()
    {
        return interval;
    }

    public AlertXDR set_interval(int v)
    {
        interval = v;
        bitmasks[0] |= 8;
        return this;
    }

    public void clear_interval()
    {
        // -9 is ~8 and clears only the interval bit.
        bitmasks[0] &= -9;
    }

    public boolean is_version_counter_set()
    {
        return(bitmasks[0] & 16) != 0;
    }

    public int get_version_counter()
    {
        return version_counter;
    }

    public AlertXDR set_version_counter(int v)
    {
        version_counter = v;
        bitmasks[0] |= 16;
        return this;
    }

    public void clear_version_counter()
    {
        // -17 is ~16. As with the other ints, version_counter keeps its value behind the lowered
        // bit.
        bitmasks[0] &= -17;
    }

    public boolean is_name_set()
    {
        return(bitmasks[0] & 32) != 0;
    }

    public String get_name()
    {
        return name;
    }

    public AlertXDR set_name(String v)
    {
        // A null argument is ignored rather than treated as a clear: the previous name and its bit
        // stay, so unsetting takes clear_name.
        if(v != null)
        {
            name = v;
            bitmasks[0] |= 32;
        }
        return this;
    }

    public void clear_name()
    {
        bitmasks[0] &= -33;
        // Nulling the string as well as lowering bit 32 keeps a set string field from pointing at
        // a removed value.
        name = null;
    }

    public boolean is_filter_property_set()
    {
        return(bitmasks[0] & 64) != 0;
    }

    public String get_filter_property()
    {
        return filter_property;
    }

    public AlertXDR set_filter_property(String v)
    {
        if(v != null)
        {
            // Same null rule as set_name: null leaves filter_property and bit 64 unchanged.
            filter_property = v;
            bitmasks[0] |= 64;
        }
        return this;
    }

    public void clear_filter_property()
    {
        bitmasks[0] &= -65;
        filter_property = null;
    }

    public boolean is_function_property_set()
    {
        return(bitmasks[0] & 128) != 0;
    }

    public String get_function_property()
    {
        return function_property;
    }

    public AlertXDR set_function_property(String v)
    {
        if(v != null)
        {
            function_property = v;
            bitmasks[0] |= 128;
        }
        return this;
    }

    public void clear_function_property()
    {
        bitmasks[0] &= -129;
        function_property = null;
    }

    public boolean is_group_by_field_property_set()
    {
        return(bitmasks[0] & 256) != 0;
    }

    public String get_group_by_field_property()
    {
        return group_by_field_property;
    }

    public AlertXDR set_group_by_field_property(String v)
    {
        if(v != null)
        {
            // Bit 256 is 1<<8; a null group-by value is silently ignored here too.
            group_by_field_property = v;
            bitmasks[0] |= 256;
        }
        return this;
    }

    public void clear_group_by_field_property()
    {
        bitmasks[0] &= -257;
        group_by_field_property = null;
    }

    public boolean is_user_message_set()
    {
        return(bitmasks[0] & 512) != 0;
    }

    public String get_user_message()
    {
        return user_message;
    }

    public AlertXDR set_user_message(String v)
    {
        if(v != null)
        {
            user_message = v;
            bitmasks[0] |= 512;
        }
        return this;
    }

    public void clear_user_message()
    {
        bitmasks[0] &= -513;
        user_message = null;
    }

    public boolean is_console_information_set()
    {
        return(bitmasks[0] & 1024) != 0;
    }

    public String get_console_information()
    {
        return console_information;
    }

    public AlertXDR set_console_information(String v)
    {
        if(v != null)
        {
            // Bit 1024 is 1<<10, the last of the six string bits, which run from 32 to 1024.
            console_information = v;
            bitmasks[0] |= 1024;
        }
        return this;
    }

    public void clear_console_information()
    {
        bitmasks[0] &= -1025;
        console_information = null;
    }

    public boolean is_enabled_set()
    {
        return(bitmasks[0] & 2048) != 0;
    }

    public boolean get_enabled()
    {
        return enabled;
    }

    public AlertXDR set_enabled(boolean v)
    {
        enabled = v;
        bitmasks[0] |= 2048;
        return this;
    }

    public void clear_enabled()
    {
        // Lowering bit 2048 hides enabled, but the boolean keeps its value, so only is_enabled_set
        // tells whether it was given.
        bitmasks[0] &= -2049;
    }

    public boolean is_support_positive_alerts_set()
    {
        return(bitmasks[0] & 4096) != 0;
    }

    public boolean get_support_positive_alerts()
    {
        return support_positive_alerts;
    }

    public AlertXDR set_support_positive_alerts(boolean v)
    {
        support_positive_alerts = v;
        bitmasks[0] |= 4096;
        return this;
    }

    public void clear_support_positive_alerts()
    {
        // -4097 is ~4096; support_positive_alerts keeps its value, as enabled does.
        bitmasks[0] &= -4097;
    }

    public boolean is_actions_set()
    {
        // 8192 is 1<<13, the first of the three array bits, which run from 8192 to 32768.
        return(bitmasks[0] & 8192) != 0;
    }

    public AlertActionArrayXDR get_actions()
    {
        return actions;
    }

    public AlertXDR set_actions(AlertActionArrayXDR v)
    {
        // A null array is ignored, so bit 8192 rises only together with a non-null actions.
        if(v != null)
        {
            actions = v;
            bitmasks[0] |= 8192;
        }
        return this;
    }

    public void clear_actions()
    {
        bitmasks[0] &= -8193;
        // Nulling actions along with its bit keeps the rule that a raised array bit means a
        // non-null array.
        actions = null;
    }

    public boolean is_recipients_set()
    {
        return(bitmasks[0] & 16384) != 0;
    }

    public AlertRecipientArrayXDR get_recipients()
    {
        return recipients;
    }

    public AlertXDR set_recipients(AlertRecipientArrayXDR v)
    {
        if(v != null)
        {
            recipients = v;
            bitmasks[0] |= 16384;
        }
        return this;
    }

    public void clear_recipients()
    {
        bitmasks[0] &= -16385;
        recipients = null;
    }

    public boolean is_properties_set()
    {
        // 32768 is 1<<15, the highest bit in use; a seventeenth field would take 65536.
        return(bitmasks[0] & 32768) != 0;
    }

    public AlertPropertyArrayXDR get_properties()
    {
        return properties;
    }

    public AlertXDR set_properties(AlertPropertyArrayXDR v)
    {
        // As with the other arrays, passing null leaves the current properties and its bit as they
        // are.
        if(v != null)
        {
            properties = v;
            bitmasks[0] |= 32768;
        }
        return this;
    }

    public void clear_properties()
    {
        bitmasks[0] &= -32769;
        properties = null;
    }

    public void clear()
    {
        // After the inherited clearBitmasks call, every reference field is nulled. The five ints
        // and two booleans are not reset here.
        clearBitmasks();
        name = null;
        filter_property = null;
        function_property = null;
        group_by_field_property = null;
        user_message = null;
        console_information = null;
        actions = null;
        recipients = null;
        properties = null;
    }

    protected int getFieldsNumber()
    {
        // Must equal the number of bit-tracked fields, 16, which all fit in the single bitmask int
        // allocated by the no-arg constructor.
        return 16;
    }

    public static AlertXDR decode(byte stream[])
        throws XDRException
    {
        // Starts from a blank object so fields that the decoded mask does not name keep their
        // defaults of 0, false or null.
        AlertXDR r = new AlertXDR();
        XDRMemInputStream s = new XDRMemInputStream(stream);
        // The inherited instance decode reads from an in-memory stream over the bytes; an
        // XDRException from malformed data reaches the caller.
        r.decode(s);
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask)
        throws XDRException
    {
        // This struct has only bitmask word 0, so any other bitmaskNum writes nothing.
        switch(bitmaskNum)
        {
        // Fields go out in ascending bit order, and decode32Fields reads them back in exactly that
        // order; reordering either side shifts every later field. For example, mask 33 (1 + 32)
        // writes id as an XDR int and then name as an XDR string, and nothing in between.
        case 0:
            if((bitmask & 1) != 0)
                XDRint.sencode(s, id);
            if((bitmask & 2) != 0)
                XDRint.sencode(s, session_id);
            if((bitmask & 4) != 0)
                XDRint.sencode(s, severity);
            if((bitmask & 8) != 0)
                XDRint.sencode(s, interval);
            if((bitmask & 16) != 0)
                XDRint.sencode(s, version_counter);
            // Strings are passed straight to XDRString; the setters only raise this bit with a
            // non-null name.
            if((bitmask & 32) != 0)
                XDRString.sencode(s, name);
            if((bitmask & 64) != 0)
                XDRString.sencode(s, filter_property);
            if((bitmask & 128) != 0)
                XDRString.sencode(s, function_property);
            if((bitmask & 256) != 0)
                XDRString.sencode(s, group_by_field_property);
            if((bitmask & 512) != 0)
                XDRString.sencode(s, user_message);
            if((bitmask & 1024) != 0)
                XDRString.sencode(s, console_information);
            if((bitmask & 2048) != 0)
                XDRboolean.sencode(s, enabled);
            if((bitmask & 4096) != 0)
                XDRboolean.sencode(s, support_positive_alerts);
            // This dereferences actions, so bit 8192 must come only with a non-null actions;
            // set_actions and clear_actions keep the object's own bits paired that way.
            if((bitmask & 8192) != 0)
                actions.encode(s);
            if((bitmask & 16384) != 0)
                recipients.encode(s);
            if((bitmask & 32768) != 0)
                properties.encode(s);
            break;
        }
    }

    /**
     * Reads the fields named in the given mask, in the order encode32Fields wrote them. It only
     * assigns fields and does not change bitmasks itself.
     */
    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask)
        throws XDRException
    {
        switch(bitmaskNum)
        {
        case 0:
            // Each read consumes the next bytes of s, so a mask that differs from the one used to
            // encode misaligns every later field.
            if((bitmask & 1) != 0)
                id = XDRint.sdecode(s);
            if((bitmask & 2) != 0)
                session_id = XDRint.sdecode(s);
            if((bitmask & 4) != 0)
                severity = XDRint.sdecode(s);
            if((bitmask & 8) != 0)
                interval = XDRint.sdecode(s);
            if((bitmask & 16) != 0)
                version_counter = XDRint.sdecode(s);
            if((bitmask & 32) != 0)
                name = XDRString.sdecode(s);
            if((bitmask & 64) != 0)
                filter_property = XDRString.sdecode(s);
            if((bitmask & 128) != 0)
                function_property = XDRString.sdecode(s);
            if((bitmask & 256) != 0)
                group_by_field_property = XDRString.sdecode(s);
            if((bitmask & 512) != 0)
                user_message = XDRString.sdecode(s);
            if((bitmask & 1024) != 0)
                console_information = XDRString.sdecode(s);
            if((bitmask & 2048) != 0)
                enabled = XDRboolean.sdecode(s);
            if((bitmask & 4096) != 0)
                support_positive_alerts = XDRboolean.sdecode(s);
            // Each nested array is created fresh before decoding, so decoding never appends to or
            // reuses an array this object held before.
            if((bitmask & 8192) != 0)
            {
                actions = new AlertActionArrayXDR();
                // The nested decode reads from the same stream s, so the array's bytes sit inline
                // between the boolean fields and recipients.
                actions.decode(s);
            }
            if((bitmask & 16384) != 0)
            {
                recipients = new AlertRecipientArrayXDR();
                recipients.decode(s);
            }
            if((bitmask & 32768) != 0)
            {
                properties = new AlertPropertyArrayXDR();
                properties.decode(s);
            }
            break;
        }
    }

    /**
     * Copies the object by encoding it and parsing the bytes back with the static decode. The
     * nested arrays in the copy are new instances built by decode32Fields, and an XDRException
     * from either step reaches the caller.
     */
    public AlertXDR deepClone()
        throws XDRException
    {
        return decode(encode());
    }
}
