package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.parser.Parser;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;

/**
 * Abstract class that represents an action (shell command) notification
 * <p/>
 * This is an abstract class.
 *
 */
public abstract class ActionNotification extends NotificationImpl {

    private String command;

     /**
     * The parser is a plugin component used to automatically parse the command IDs. each action notification
     * implementation class has a specific parser (i.e. used to parse IDs as they are required for that specific class)
     */
    private Parser parser;

    /**
     * Constructor
     * @param alertId the id of the alert to which the template is related to
     * @param eventDetails the alert generation parameters received from the database
     * @param command the command as configured by the administrator
     * @param parser the command's parser
     */
    public ActionNotification(CmdbObjectID alertId, HashMap eventDetails, String command, Parser parser) {
        // The event details kept by the superclass are what prepare later hands to the parser.
        super(alertId, eventDetails);
        // The command is kept unparsed until prepare replaces field references in it.
        setCommand(command);
        setParser(parser);
    }

    /**
     * Getter of the command property
     * @return the command
     */
    public String getCommand() {
        return command;
    }

     /**
     * Setter of the command property
     * @param command the command to set
     */
    public void setCommand(String command) {
        // prepare stores its result through this setter. A second prepare therefore parses the
        // already parsed command.
        this.command = command;
    }

     /**
     * Getter of the parser property
     * @return the parser
     */
    public Parser getParser() {
        return parser;
    }

    /**
     * Setter of the parser property
     * @param parser the parser to set
     */
    public void setParser(Parser parser) {
        this.parser = parser;
    }

    /**
     * this method replace all references to fields (i.e. prodnum) that appear in the command with the values of these
     * fields got from the ids.
     */
    public void prepare() {
        // replace ids in the command with their values
        setCommand(getParser().parse(getCommand(), getEventDetails()));
    }

    /**
     * Returns details strings for each action command notification which can be used in log messages.
     *
     * @return a string representing details of an action command notification
     */
    public String getDetails() {
        // This shows the command as currently stored, so after prepare it shows the parsed
        // command.
        return "type: " + getType() + ", alert id: " + getAlertId() + " command: " + getCommand();
    }


    /**
     *  Returns log parameters of an action command notification which can be used in log messages
     *
     *  @return a collection representing details of a notification in the form of key-value pairs
     */
    
    public Object[] getLogParameters() {
        // The array holds alternating label and value entries, three pairs in all.
        return new Object[]{"Type", getType(), "Alert id", getAlertId(), "Command", getCommand()};
    }


}
