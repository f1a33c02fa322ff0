/*
 * Runs a Swing window for editing authorization data. The user picks a context, a resource type,
 * and an operation or role, types a numeric user subject id and a path, and grants or denies.
 * Other buttons load context XML files, create, clear or delete the store's tables, and open
 * viewers. The constructor builds the widgets, fills the context combo through initContext, sets
 * button states from whether the tables exist, and calls init(true), which reloads resource types,
 * operations and roles for the selected context and lays the frame out again. Combo changes and
 * most buttons repeat that initContext/init sequence. The loaders leave resourceTree,
 * mapOperations and mapRoles behind, keyed by the exact strings shown in the combos, and
 * applyPermission reads the selected strings back through these maps.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class Manager {
  /**
   * Set by initResourceType as a side effect; while it is null, initOperations falls back to the
   * placeholder list.
   */
  private ResourceTree resourceTree = null;
  /**
   * Maps each role name shown in the role combo to its Role; rebuilt on each successful initRoles,
   * otherwise left as it was.
   */
  private HashMap mapRoles = null;
  /**
   * Keys are the operation combo's display strings, name plus applies-to value in parentheses, so
   * a lookup only works with the text exactly as initOperations built it.
   */
  private HashMap mapOperations = null;

  private boolean tablesExist = false;

  private JFrame mainFrame = null;

  private JComboBox context = null;
  private JComboBox resourceType = null;
  private JComboBox operation = null;
  private JComboBox role = null;

  private JTextField instance = null;
  private JTextField subjectId = null;

  private JButton deny = null;
  private JButton grant = null;
  private JButton close = null;
  private JButton view = null;
  private JButton configContext = null;
  private JButton reconfigContext = null;
  private JButton clearDB;
  private JButton createDB;
  private JButton instanceView = null;

  private JRadioButton roleRadioButton = null;
  private JRadioButton optionRadioButton = null;
  private JRadioButton fullPermission = null;

  private ButtonGroup roleOrOption = null;


  /**
   * Records where the user last moved the window, so each rebuild by init reopens the frame at
   * that spot.
   */
  class FrameListener implements ComponentListener {
    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
      point = new Point(e.getComponent().getX(), e.getComponent().getY());
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }
  }

  /**
   * Start position used by init until the window is first moved.
   */
  private Point point = new Point(10, 10);


  /**
   * Copies the factory's context names into an array in the set's iteration order; on an error or
   * an empty set the combo gets the single placeholder entry instead, so it is never empty.
   */
  private String[] getAuthorizationContexts() {
    Set set = null;

    try {
      set = AuthorizationContextFactory.getAuthorizationContexts();
    } catch (TopazEngineException e) {
      ErrorDisplay.displayError(e);
      return initJComboBox();
    }

    if (set.size() == 0) {
      return initJComboBox();
    }

    String[] contexts = new String[set.size()];

    Iterator iter = set.iterator();

    int i = 0;

    while (iter.hasNext()) {
      contexts[i++] = (String) iter.next();
    }

    return contexts;
  }

  /**
   * With all true, the resource combo is rebuilt from the selected context; with false, the
   * current resource combo and its selection are kept. The operation and role combos and the whole
   * layout are rebuilt every time, because new combo objects must be put into a fresh panel to
   * appear.
   */
  private void init(boolean all) {
    if (all) {
      // Created before initOperations runs, because that method reads the first selected resource
      // type from this combo.
      resourceType = new JComboBox(initResourceType());
      resourceType.addActionListener(new JComboChange());
      resourceType.setActionCommand("resource");
    }

    try {
      // A failure here is reported but does not stop the reload.
      TopazAuthorizationManagement.dropCache();
    } catch (TopazEngineException e) {
      ErrorDisplay.displayError(e);
      e.printStackTrace();
    }

    operation = new JComboBox(initOperations());
    role = new JComboBox(initRoles());

    // Three rows of five cells (label, field, label, field, radio): context/subject/full,
    // resource/path/operation, operation/role/role.
    JPanel panel = new JPanel(new GridLayout(3, 5));
    panel.add(new JLabel("Context"));
    panel.add(context);
    panel.add(new JLabel("Subject Id"));
    panel.add(subjectId);
    panel.add(fullPermission);
    panel.add(new JLabel("Resource"));
    panel.add(resourceType);
    panel.add(new JLabel("Path"));
    panel.add(instance);
    panel.add(optionRadioButton);
    panel.add(new JLabel("Operation"));
    panel.add(operation);
    panel.add(new JLabel("Role"));
    panel.add(role);
    panel.add(roleRadioButton);

    JPanel bPanel = new JPanel(new GridLayout(1, 9));
    bPanel.add(grant);
    bPanel.add(deny);
    bPanel.add(view);
    bPanel.add(instanceView);
    bPanel.add(close);
    bPanel.add(configContext);
    bPanel.add(reconfigContext);
    bPanel.add(clearDB);
    bPanel.add(createDB);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(panel, BorderLayout.CENTER);
    mainPanel.add(bPanel, BorderLayout.SOUTH);

    // Replacing the content pane discards the previous panels; size is fixed at 1250 by 125 and
    // cannot be changed by the user.
    mainFrame.setContentPane(mainPanel);
    mainFrame.setSize(1250, 125);
    mainFrame.setLocation(point);
    mainFrame.setResizable(false);
    mainFrame.show();

    mainFrame.addComponentListener(new FrameListener());
  }

  /**
   * Each early return yields the placeholder and leaves mapOperations as it was. For a resource
   * item whose operation list has two entries, the result has two display strings, each also
   * stored as a key in mapOperations.
   */
  private String[] initOperations() {
    if (null == resourceTree) return initJComboBox();

    String resS = (String) resourceType.getSelectedItem();

    if ((null == resS) || resS.equalsIgnoreCase("Empty List")) return initJComboBox();

    ResourceItem resourceItem = resourceTree.getResourceItem(resS);

    if (null == resourceItem) return initJComboBox();

    List list = resourceItem.getOperation();

    if (null == list) return initJComboBox();

    String[] ret = new String[list.size()];
    mapOperations = new HashMap(list.size());

    int i = 0;

    for (Iterator iterator = list.iterator();
         iterator.hasNext();) {
      Operation oper = (Operation) iterator.next();
      ret[i] = oper.getAuthorizationSystemName() + " (" + oper.getOperationAppliesTo() + ")";
      mapOperations.put(ret[i++], oper);
    }

    return ret;
  }

  /**
   * Looks the selected name up in the factory; if the placeholder is selected, that text is what
   * gets looked up.
   */
  private AuthorizationContext getContext() throws TopazEngineException {
    String contextName = (String) context.getSelectedItem();
    return AuthorizationContextFactory.getAuthorizationContext(contextName);
  }

  /**
   * Besides returning the type names, stores the resource tree in resourceTree. If getContext or
   * the management calls fail, resourceTree keeps whatever value it already had.
   */
  private Object[] initResourceType() {
    TopazAuthorizationManagement mng;

    try {
      mng = new TopazAuthorizationManagement(getContext());
      resourceTree = mng.getResourceTreeTypes();
      return mng.getResourceTypes();
    } catch (TopazEngineException e) {
      ErrorDisplay.displayError(e);
    }

    return initJComboBox();
  }

  /**
   * Builds the role names and mapRoles together so that the name at index i maps to roles[i].
   */
  private String[] initRoles() {
    try {
      TopazAuthorizationManagement mng = new TopazAuthorizationManagement(getContext());
      Role[] roles = mng.getRoles();
      String[] ret = new String[roles.length];

      mapRoles = new HashMap(roles.length);

      for (int i = 0; i < roles.length; i++) {
        ret[i] = roles[i].getAuthorizationSystemName();
        mapRoles.put(ret[i], roles[i]);
      }

      return ret;
    } catch (AuthorizationException e) {
      ErrorDisplay.displayError(e);
    }

    return initJComboBox();
  }

  private void initContext() {
    try {
      TopazAuthorizationManagement.dropCache();
    } catch (TopazEngineException e) {
      ErrorDisplay.displayError(e);
      e.printStackTrace();
    }

    // This replaces the combo box object, so init must run afterwards to put it back into the
    // layout.
    context = new JComboBox(getAuthorizationContexts());
    // The "context" command makes JComboChange rebuild the resource list as well.
    context.addActionListener(new JComboChange());
    context.setActionCommand("context");
  }

  /**
   * initContext must run before init, because init places the context combo in the panel;
   * setButtonsState runs before init so the button row is laid out already enabled or disabled.
   */
  public Manager() {
    mainFrame = new JFrame("TAS Configuration");

    initContext();

    instance = new JTextField();
    subjectId = new JTextField();

    // These four buttons keep the default action command, which equals the label text;
    // actionPerformed compares it case-insensitively, so "Grant" matches "grant".
    grant = new JButton("Grant");
    deny = new JButton("Deny");
    close = new JButton("Close");
    view = new JButton("View");

    configContext = new JButton("Config Context");
    // Set explicitly because the label "Config Context" would not match the "confCtx" check.
    configContext.setActionCommand("confCtx");

    reconfigContext = new JButton("Reconfig Context");
    clearDB = new JButton("Clear DB");

    // Its command is set later by setButtonsState to "Create DB" or "Delete DB", so this one
    // button switches between the two actions.
    createDB = new JButton("Create DB");

    instanceView = new JButton("Instances View");

    reconfigContext.setActionCommand("reconfCtx");

    // All three radios share one ButtonGroup, so exactly one mode is selected; "Use Operation"
    // starts selected.
    roleRadioButton = new JRadioButton("User Role", false);
    optionRadioButton = new JRadioButton("Use Operation", true);
    fullPermission = new JRadioButton("Aplly full permissions", false);

    roleOrOption = new ButtonGroup();
    roleOrOption.add(roleRadioButton);
    roleOrOption.add(optionRadioButton);
    roleOrOption.add(fullPermission);


    close.addActionListener(new ClickButton());
    grant.addActionListener(new ClickButton());
    deny.addActionListener(new ClickButton());
    clearDB.addActionListener(new ClickButton());
    createDB.addActionListener(new ClickButton());
    configContext.addActionListener(new ClickButton());
    reconfigContext.addActionListener(new ClickButton());
    view.addActionListener(new ClickButton());

    instanceView.setActionCommand("instanceView");
    instanceView.addActionListener(new ClickButton());

    setButtonsState();

    init(true);
  }

  /**
   * Actions allowed on buttons depend on whether the DB tables exist.
   */
  private void setButtonsState() {
    // If the check throws, the buttons keep their current state. At startup that is enabled, with
    // createDB still acting as "Create DB".
    SQLHelper helper = new SQLHelper();
    try {
      if (TasBuilder.isTableExist(helper)) {
        createDB.setText("Delete DB");
        createDB.setActionCommand("Delete DB");
        view.setEnabled(true);
        configContext.setEnabled(true);
        reconfigContext.setEnabled(true);
        instanceView.setEnabled(true);
        clearDB.setEnabled(true);
      } else {
        createDB.setText("Create DB");
        createDB.setActionCommand("Create DB");
        view.setEnabled(false);
        configContext.setEnabled(false);
        reconfigContext.setEnabled(false);
        instanceView.setEnabled(false);
        clearDB.setEnabled(false);
      }
    } catch (Exception e) {
      ErrorDisplay.displayError(e);
      JOptionPane.showMessageDialog(mainFrame, "Failed to check if TAS tables exist");
    }
  }

  /**
   * initOperations recognises this exact text as meaning no real selection.
   */
  private String[] initJComboBox() {
    String[] s = {"Empty List"};
    return s;
  }

  /**
   * ClickButton holds no state, so each button can have its own instance.
   */
  class ClickButton implements ActionListener {
    /**
     * Recurses up to the root before adding, so the names come out root first: item C under B
     * under A gives [A, B, C].
     */
    private void getResources(ArrayList list, ResourceItem item) {
      if (null != item.getParent()) {
        getResources(list, item.getParent());
      }

      list.add(item.getName());
    }

    /**
     * Integer.parseInt throws on empty or non-numeric subject ids; actionPerformed catches that
     * and shows the message. A path is required. "Full" sets full permissions on the selected
     * resource. "Operation" applies only operations that apply to instances. "Role" applies the
     * selected Role.
     */
    private void applyPermission(boolean grant) throws Exception {
      String contextName = (String) context.getSelectedItem();
      AuthorizationContext ctx = AuthorizationContextFactory.getAuthorizationContext(contextName);
      TopazAuthorizationManagement mng = new TopazAuthorizationManagement(ctx);

      int subjectIdInt = Integer.parseInt(subjectId.getText());
      TopazSubject subject = TopazAuthorizationManagement.
              createTopazSubject(subjectIdInt, SubjectType.USER);

      FullyQualifiedResourceId fro;
      Operation[] operations;
      boolean oprFlag = optionRadioButton.isSelected();
      boolean full = fullPermission.isSelected();
      String path = instance.getText();
      String resourceName = (String) resourceType.getSelectedItem();

      if (path.length() > 0) {
        if (oprFlag || full) {
          String opr = (String) operation.getSelectedItem();

          Operation o = (Operation) mapOperations.get(opr);

          // This branch does not use the selected operation; only the resource and path count.
          if (full) {
            fro = FullyQualifiedResourceId.
                    createFullyQualifiedResourceId(path, getResourcesString(resourceTree.getResourceItem(resourceName)));
            mng.setFullPermissions(subject, fro, grant ? Permissions.GRANT : Permissions.DENY);
          } else {
            operations = new Operation[]{o};
            // For any other applies-to value, an id is built from the parent resource chain and
            // only a message is shown; no permission is written.
            if (o.getOperationAppliesTo().equals(OperationApplies.TO_INSTANCE)) {
              fro = FullyQualifiedResourceId.
                      createFullyQualifiedResourceId(path, getResourcesString(resourceTree.getResourceItem(resourceName)));
              mng.applyPermissions(subject, fro, operations, grant ? Permissions.GRANT : Permissions.DENY);
            } else {
              String[] names = new String[]{resourceName};
              fro = FullyQualifiedResourceId.
                      createFullyQualifiedResourceId(path, getResourcesString(resourceTree.getResourceItem(resourceName).getParent()));
              JOptionPane.showMessageDialog(mainFrame, "Not supported!!!");
            }
          }
          JOptionPane.showMessageDialog(mainFrame, "Done");
        } else {
          String roleName = (String) role.getSelectedItem();
          Role r = (Role) mapRoles.get(roleName);
          fro = FullyQualifiedResourceId.
                  createFullyQualifiedResourceId(path, getResourcesString(resourceTree.getResourceItem(resourceName)));
          mng.applyPermissions(subject, fro, r, grant ? Permissions.GRANT : Permissions.DENY);
          JOptionPane.showMessageDialog(mainFrame, "Done");
        }
      } else {
        JOptionPane.showMessageDialog(mainFrame, "You must specify a path");
      }
    }

    /**
     * Turns the root-first name list from getResources into an array for
     * createFullyQualifiedResourceId.
     */
    private String[] getResourcesString(ResourceItem item) {
      ArrayList list = new ArrayList();
      getResources(list, item);

      String[] rs = new String[list.size()];

      int i = 0;

      for (Iterator iter = list.iterator(); iter.hasNext();) {
        rs[i++] = (String) iter.next();
      }

      return rs;
    }

    /**
     * The checks are separate ifs rather than an else-if chain. Grant and deny return early, the
     * others fall through the remaining tests. Close ends the JVM at once.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equalsIgnoreCase("close")) {
        System.exit(0);
      }

      if (e.getActionCommand().equalsIgnoreCase("instanceView")) {
        showInstanceInformation();
      }

      if (e.getActionCommand().equalsIgnoreCase("grant")) {
        try {
          applyPermission(true);
        } catch (Exception e1) {
          JOptionPane.showMessageDialog(mainFrame, e1.getMessage());
          ErrorDisplay.displayError(e1);
        }

        return;
      }

      if (e.getActionCommand().equalsIgnoreCase("deny")) {
        try {
          applyPermission(false);
        } catch (Exception e1) {
          JOptionPane.showMessageDialog(mainFrame, e1.getMessage());
          ErrorDisplay.displayError(e1);
        }

        return;
      }

      if (e.getActionCommand().equalsIgnoreCase("view")) {
        showMoreInformation();
      }

      if (e.getActionCommand().equalsIgnoreCase("confCtx")) {
        try {
          File xml = chooseXMLFile();
          if (xml != null) {
            // Both context actions build from the directory in the topaz.home system property and
            // differ only in the last argument passed to build. Afterwards the context list and
            // then the form are rebuilt.
            TasBuilder tasBuilder = new TasBuilder(System.getProperty("topaz.home"));
            TasBuilder.build(xml.getPath(), tasBuilder, false);
            initContext();
            init(true);
          }
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(mainFrame, ex.getMessage());
          ErrorDisplay.displayError(ex);
          return;
        }
      }

      if (e.getActionCommand().equalsIgnoreCase("reconfCtx")) {
        try {
          File xml = chooseXMLFile();
          if (xml != null) {
            TasBuilder tasBuilder = new TasBuilder(System.getProperty("topaz.home"));
            TasBuilder.build(xml.getPath(), tasBuilder, true);
            initContext();
            init(true);
          }
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(mainFrame, ex.getMessage());
          ErrorDisplay.displayError(ex);
          return;
        }
      }

      // This branch catches no exceptions of its own; after clearing, the contexts and form are
      // reloaded.
      if (e.getActionCommand().equalsIgnoreCase("Clear DB")) {
        SQLHelper helper = new SQLHelper();
        TasBuilder.clear(helper);
        initContext();
        init(true);
      }

      if (e.getActionCommand().equalsIgnoreCase("Create DB")) {
        SQLHelper helper = new SQLHelper();
        // On success, setButtonsState flips the button to "Delete DB" and enables the other store
        // actions.
        if (!TasBuilder.create(helper)) {
          JOptionPane.showMessageDialog(mainFrame, "Failed to create TAS tables. Please look at the command prompt for error messages.");
        } else {
          JOptionPane.showMessageDialog(mainFrame, "TAS Tables Created");
          initContext();
          setButtonsState();
          init(true);
        }
      }

      if (e.getActionCommand().equalsIgnoreCase("Delete DB")) {
        SQLHelper helper = new SQLHelper();
        try {
          TasBuilder.dropTable(helper);
          JOptionPane.showMessageDialog(mainFrame, "TAS Tables Deleted");
          initContext();
          // With the tables gone, setButtonsState turns the button back into "Create DB" and
          // disables the dependent buttons.
          setButtonsState();
          init(true);
        } catch (Exception e1) {
          JOptionPane.showMessageDialog(mainFrame, e1.getMessage());
          ErrorDisplay.displayError(e1);
          return;
        }
      }
    }

    /**
     * Starts in the topaz.home directory and returns null on cancel, which both context actions
     * treat as doing nothing.
     */
    private File chooseXMLFile() {
      File xml = null;

      JFileChooser fileChooser = new JFileChooser(System.getProperty("topaz.home"));
      fileChooser.setFileFilter(new XMLFileFilter(Manager.this));
      int returnVal = fileChooser.showOpenDialog(mainFrame);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        xml = fileChooser.getSelectedFile();
      } else {
        return null;
      }
      return xml;
    }

    /**
     * Passes the current resourceTree, so the viewer sees the resource types that the last init
     * loaded.
     */
    private void showMoreInformation() {
      try {
        String contextName = (String) context.getSelectedItem();
        AuthorizationContext ctx = null;
        ctx = AuthorizationContextFactory.getAuthorizationContext(contextName);

        Viewer.getInstance(resourceTree, ctx);
      } catch (TopazEngineException e) {
        JOptionPane.showMessageDialog(mainFrame, e.getMessage());
        ErrorDisplay.displayError(e);
      }
    }

    private void showInstanceInformation() {
      try {
        String contextName = (String) context.getSelectedItem();

        AuthorizationContext ctx = AuthorizationContextFactory.getAuthorizationContext(contextName);

        InstanceViewer instanceViewer = InstanceViewer.getInstance(ctx);
        instanceViewer.show();
      } catch (TopazEngineException e) {
        JOptionPane.showMessageDialog(mainFrame, e.getMessage());
        ErrorDisplay.displayError(e);
      }
    }
  }

  /**
   * Directories are accepted so the user can navigate. Files match only on exact ".xml" or ".XML"
   * endings, so ".Xml" is rejected.
   */
  static class XMLFileFilter extends FileFilter {

    private final Manager manager;

    XMLFileFilter(Manager manager) {
      this.manager= manager;
    }

    public boolean accept(File f) {
      String name = f.getName();
      return (name.endsWith(".xml") || name.endsWith(".XML") || f.isDirectory());
    }

    public String getDescription() {
      return "XML";
    }
  }

  /**
   * A "context" change reloads everything, including resource types. Any other command, such as
   * the resource combo's "resource", keeps the resource combo and reloads operations, roles and
   * layout.
   */
  class JComboChange implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("context"))
        init(true);
      else
        init(false);
    }
  }
}
