/*
 * Runs a Swing window for exploring a resource tree and asking authorization questions about it. A
 * mouse listener on the tree records the selected path and that node's operations, then shows them
 * in a popup list. Choosing an operation runs the query for the current mode, which is set by the
 * radio buttons, and the answers are redrawn as a list under the tree. Each query asks a
 * TopazAuthorizationControl for the user id typed into a dialog, and calls remove on that control
 * in a finally block. One Viewer exists at a time, until its window is closed.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

public class Viewer{	
	/**
	 * Current query mode: 0 allowed instances, 1 allowed users, 2 is user allowed, 3 allowed
	 * operations, -1 after an action has run. It starts at 2 to match radio3, which is selected at
	 * first.
	 */
	private int information=2;
	private final ResourceTree resourceTree;
	private final AuthorizationContext ctx;
	private JFrame mainFrame=null;
	private JTree treeView=null;
	/**
	 * Set on each middle or right click and read later by the query methods, so a node must be
	 * clicked before an operation is picked.
	 */
	TreePath treePath=null;
	/**
	 * Same order as the popup's name list, so a selected popup index maps directly to an Operation
	 * here.
	 */
	List operationlist=null;
	JPanel treePanel=null;
	JList infoListPanel=null;
	JPopupMenu popUp=null;
	JPanel mainPanel=null;
	JRadioButton radio1,radio2,radio3,radio4,radio5;
	private ButtonGroup radios=null;
	/**
	 * Cleared by the window listener on closing, so the next getInstance call builds a fresh
	 * window.
	 */
	private static Viewer instance=null;
	
	/**
	 * Returns the existing Viewer if there is one; in that case the resourceTree and ctx passed in
	 * are ignored.
	 */
	public final static synchronized Viewer getInstance(ResourceTree resourceTree, AuthorizationContext ctx) {
		if(instance!=null) {
			return instance;
		}
		instance = new Viewer(resourceTree, ctx);
		return instance;
	}	
	
	private Viewer(ResourceTree resourceTree, AuthorizationContext ctx) {
		this.ctx = ctx;
		this.resourceTree = resourceTree;
		treeView = new JTree(new TopazTreeModel(resourceTree));
		treeView.addMouseListener(new ResourceItemSelectedListener());
		mainFrame = new JFrame("Viewer");
		radio1= new JRadioButton("Get Allowed Instances", false);
		radio2= new JRadioButton("Get Allowed Users", false);
		radio3= new JRadioButton("Get is user allowed", true);
		radio4= new JRadioButton("Get Allowed Operations", false);
		radios = new ButtonGroup();
		radios.add(radio1);
		radios.add(radio2);		
		radios.add(radio3);
		radios.add(radio4);
		radios.add(radio5);
		// The index given to each listener becomes the value of information when its button is
		// clicked.
		radio1.addActionListener(new RadioListener(0));
		radio2.addActionListener(new RadioListener(1));
		radio3.addActionListener(new RadioListener(2));
		radio4.addActionListener(new RadioListener(3));
		init(null);
	}
	/**
	 * Rebuilds the whole content pane on each call. With a non-null array, the tree takes the top
	 * half of a 2x1 grid and the answers take the bottom half. With null, only the tree is shown.
	 */
	void init(String [] forList) {
		mainPanel = new JPanel(new BorderLayout());
		treePanel = new JPanel(new GridLayout(2,1));
		JScrollPane jScrollPanex = new JScrollPane(treeView);
		treePanel.add(jScrollPanex);
		if(forList!=null) {
			infoListPanel = new JList(forList);
			JScrollPane jScrollPane = new JScrollPane(infoListPanel);
			treePanel.add(jScrollPane);
		}
		mainPanel.add(treePanel , BorderLayout.CENTER);
		JPanel radioPanel = new JPanel(new GridLayout(1,4));
		radioPanel.add(radio1);
		radioPanel.add(radio2);
		radioPanel.add(radio3);
		radioPanel.add(radio4);
		mainPanel.add(radioPanel , BorderLayout.SOUTH);
		mainFrame.setContentPane(mainPanel);
		mainFrame.setSize(550,650);
		mainFrame.setLocation(300,300);
		mainFrame.setResizable(true);
		mainFrame.addWindowListener(new ThisWindowListener());
	    mainFrame.show();
	}

	/**
	 * Handles two gestures: a middle or right click opens the operation popup for the selected
	 * node, and a double left click in mode 3 lists the allowed operations.
	 */
	class ResourceItemSelectedListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {		
			if(e.getButton()==MouseEvent.BUTTON2 || e.getButton()==MouseEvent.BUTTON3) {
				popUp=new JPopupMenu();
				treePath = treeView.getSelectionPath();
				// Clicking does not change the selection here, so the popup relies on a node
				// already being selected.
				if(treePath==null) {
					JOptionPane.showMessageDialog(mainFrame,"Please select an Item First");
					return;
				}
				ResourceItem item = (ResourceItem) treePath.getLastPathComponent();
				operationlist= item.getOperation();			
				String operationNames [] = new String[operationlist.size()];
				int i=0;
				Iterator iter = operationlist.iterator();
				while(iter.hasNext())  {
					Operation o = (Operation) iter.next();
					// Each entry reads as "systemName (resourceTypeKey)", so operations with the
					// same name on different types can be told apart.
					operationNames[i++]=o.getAuthorizationSystemName()+" ("+o.getResourceTypeKey()+")";
				}
				JList oList = new JList(operationNames);
				oList.addListSelectionListener(new OperationSelectedListener());
				popUp.add(oList);
				popUp.show(mainFrame, e.getX(), e.getY());
			}
			else if(information==3 && e.getClickCount()==2) {
				try {
					String userId=JOptionPane.showInputDialog("Enter User Id");
					int id = Integer.parseInt(userId);
					// YES_NO_OPTION returns 0 for Yes, so 0 chooses the instance query and
					// anything else, including closing the dialog, chooses the type query.
					int a = JOptionPane.showConfirmDialog(mainFrame,"Click 'Yes' for instance, 'No' for type","Instance or Type operation",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
					if(a==0)
						{							
							String instance = JOptionPane.showInputDialog("Enter path string");						
							String answer [] = getAllowedInstanceOperations(instance,id);
							init(answer);							
						}
					else {
						String instance = JOptionPane.showInputDialog("Enter parent path string");	
						String answer [] = getAllowedTypeOperations(instance,id);								
						init(answer);
					}
				} catch(Exception e1) {
					JOptionPane.showMessageDialog(mainFrame, e1.getMessage());
					return;
				}
			}					
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}		
	}

	class OperationSelectedListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {					
			try {							
				// Skips the intermediate events fired while the selection is still changing, so
				// each pick runs the query once.
				if(e.getValueIsAdjusting())
					return;
				// The row now selected in the popup list.
				final int index = ((JList) e.getSource()).getSelectedIndex();										
						// The mode comes from the radio buttons. Mode 3 has no case here and falls
						// into default, because its query runs on double click instead.
						switch (information)
						{
							case 0:
							{
								String userId=JOptionPane.showInputDialog("Enter User Id");
								int id = Integer.parseInt(userId);
								Operation oper = (Operation)operationlist.get(index);
								String allowedInstances[]=getAllowedResourceInstances(id,oper);
								init(allowedInstances);								
								// Resetting to -1 means a second pick from the popup shows the
								// default prompt until a radio button is clicked again.
								information = -1;																												
							}
							break;
							case 1:
							{
								String instance=JOptionPane.showInputDialog("Enter path string");
								Operation oper = (Operation)operationlist.get(index);
								String[] allowedUsers = getAllowedSubjects(oper,instance);
								init(allowedUsers);
								information = -1;	
							}
							break;
							case 2:
							{
								String userId=JOptionPane.showInputDialog("Enter User Id");
								int id = Integer.parseInt(userId);
								Operation oper = (Operation)operationlist.get(index);								
								String instance = JOptionPane.showInputDialog("Enter path string");
								if(isSubjectAllowed(id,oper,instance))
									JOptionPane.showMessageDialog(mainFrame,"User is granted");
								else
									JOptionPane.showMessageDialog(mainFrame,"User is denied");
								information = -1;	
							}
							break;
							default:
								JOptionPane.showMessageDialog(mainFrame,"Please Choose action from the list");
								
						}
					// Reached only when no exception is thrown; the catch blocks return without
					// hiding the popup.
					popUp.setVisible(false);
			
			} catch (NumberFormatException e1){
				JOptionPane.showMessageDialog(mainFrame,"User Id must be an integer");
				return;
			} catch (Exception e2) { 
				JOptionPane.showMessageDialog(mainFrame,e2.getMessage());
			} 
		}
	}
	

	/**
	 * Sets the mode from the first index reported by a list selection event.
	 */
	class InformationSelectedListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {			
			information = e.getFirstIndex(); 
		}
	}

	/**
	 * Holds a fixed mode index and copies it into information on each click.
	 */
	class RadioListener implements ActionListener {
		int index=-1;
		public RadioListener(int index) {
			this.index = index;
		}
		public void actionPerformed(ActionEvent e) {
			information=index;
		}
	}
			
	/**
	 * Builds a USER subject from the id and checks the single operation against the resource built
	 * from the current treePath.
	 */
	boolean isSubjectAllowed(int id, Operation operation,String instance) throws InappropriateActionException, UnknownResourceException, TopazEngineException {		
		TopazAuthorizationControl ctrl = null;
		try {
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(id, SubjectType.USER); 
			ctrl = TopazAuthorizationControl.getInstance(subject);
			Operation []operations = new Operation[]{operation};
			return ctrl.isSubjectAllowed(getFullyQualifiedResourceId(treePath.getPath(),operation,instance), operations);			
		} finally {
			if(ctrl!=null) {
				ctrl.remove();
			}
		}		
	}
	/**
	 * Builds the resource id from the names along the path. An instance operation uses every
	 * element of the path. A type operation drops the last element and uses the operation's
	 * resource type key instead. Example: path [app, orders, line] with a type operation gives
	 * resources [app, orders], then resourceType(..., key).
	 */
	private FullyQualifiedResourceId getFullyQualifiedResourceId(Object [] path, Operation operation,String instance) {
		// x is the number of trailing path elements to leave out, either 0 or 1.
		int x = operation.getOperationAppliesTo().equals(OperationApplies.TO_INSTANCE) ? 0 : 1;
		String[] resources = new String[path.length-x];
		for(int i=0; i<path.length-x; i++) {
			ResourceItem item = (ResourceItem) path[i];
			resources[i] = item.getName();
		}
		FullyQualifiedResourceId fullyQualifiedResourceId=null;
		if(operation.getOperationAppliesTo().equals(OperationApplies.TO_INSTANCE)) { //operation applies to an instance
			fullyQualifiedResourceId=FullyQualifiedResourceId.createFullyQualifiedResourceId(instance,resources);
		} else { //operation applies to a type
			fullyQualifiedResourceId=FullyQualifiedResourceId.resourceType(FullyQualifiedResourceId.createFullyQualifiedResourceId(instance,resources),operation.getResourceTypeKey());
		}
		return fullyQualifiedResourceId;
	}
	/**
	 * Asks a USER control which instances the operation is allowed on and returns their paths.
	 */
	private String[] getAllowedResourceInstances(int id,Operation operation) throws AuthorizationException {
		TopazAuthorizationControl ctrl = null;
		FullyQualifiedResourceId [] answer=null;
		Object [] path=treePath.getPath();
		String[] resources = new String[path.length];
		for(int i=0; i<path.length; i++) {
			ResourceItem item = (ResourceItem) path[i];
			resources[i] = item.getName();
		}
		try {
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(id, SubjectType.USER); 
			ctrl = TopazAuthorizationControl.getInstance(subject);
			answer=ctrl.getAllowedResourceInstances(operation);
		} finally {
			if(ctrl!=null) {
				ctrl.remove();
			}
		} 			
		// A one-entry message stands in for an empty result, so the list panel never shows empty.
		if(answer.length==0)
			return new String[]{"No instances allowed"};
		String [] ret = new String[answer.length];
		for(int i=0; i<answer.length; i++) {
			ret[i]=answer[i].getPath();
		}		
		return ret;
	}
	/**
	 * Uses the system control instead of a per-user one, so no subject is created and no remove
	 * call is made here.
	 */
	private String[] getAllowedSubjects(Operation operation,String instance) throws AuthorizationException {		
		TopazAuthorizationControl ctrl = TopazAuthorizationControl.getSystemInstance();
		FullyQualifiedResourceId fullyQualifiedResourceId=getFullyQualifiedResourceId(treePath.getPath(),operation,instance);
		TopazSubject [] subject = (TopazSubject[]) ctrl.getAllowedSubjects(operation,fullyQualifiedResourceId);
			String [] ret = new String[subject.length];
			for(int i=0; i<subject.length; i++) {
				// Each entry reads "User id <entityId> is allowed", in the order the control
				// returned them.
				ret[i]= new StringBuffer().append("User id ").append(subject[i].getEntityId()).append(" is allowed").toString();
			}			
			return ret; 
	}
	
	/**
	 * Reads the live tree selection rather than treePath, and uses every node name with the typed
	 * instance path to ask which operations the user may perform.
	 */
	String[] getAllowedInstanceOperations(String instance, int id) throws TopazEngineException, UnknownResourceException {
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(id, SubjectType.USER);
		TopazAuthorizationControl ctrl = null;
		Operation [] oList = null;
		Object [] path=treeView.getSelectionPath().getPath();
		String resources []= new String [path.length];
		for(int i=0; i<path.length; i++) {
			ResourceItem item = (ResourceItem) path[i];
			resources[i] = item.getName();
		}
		try {
			ctrl = TopazAuthorizationControl.getInstance(subject);
			FullyQualifiedResourceId fullyQualifiedResourceId=FullyQualifiedResourceId.createFullyQualifiedResourceId(instance,resources);
			oList = ctrl.getAllowedOperations(fullyQualifiedResourceId);
		} finally {
			if(ctrl!=null) {
				ctrl.remove();
			}
		}
		String [] s = new String[oList.length];
		for(int j=0; j<oList.length; j++) {
			s[j]=oList[j].getAuthorizationSystemName();
		}
		return s;
	}
	
	/**
	 * Treats the selected node as a type: the parent path names plus the typed parent instance
	 * path form the resource, and the selected node's name becomes the type key.
	 */
	String[] getAllowedTypeOperations(String instance, int id) throws TopazEngineException, UnknownResourceException {
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(id, SubjectType.USER);
		TopazAuthorizationControl ctrl = null;
		Operation [] oList =null;
		Object [] path=treeView.getSelectionPath().getPath();
		// The array is one shorter than the path because the last node is passed as the type key,
		// not as a path element.
		String resources []= new String [path.length-1];
		for(int i=0; i<path.length-1; i++) {
			ResourceItem item = (ResourceItem) path[i];
			resources[i] = item.getName();
		}
		try {
			ctrl = TopazAuthorizationControl.getInstance(subject);
			FullyQualifiedResourceId fullyQualifiedResourceId=FullyQualifiedResourceId.resourceType(FullyQualifiedResourceId.createFullyQualifiedResourceId(instance,resources),((ResourceItem)treeView.getSelectionPath().getLastPathComponent()).getName());
			oList = ctrl.getAllowedOperations(fullyQualifiedResourceId);
		} finally {
			if(ctrl!=null) {
				ctrl.remove();
			}
		}	
		String [] s = new String[oList.length];
		for(int j=0; j<oList.length; j++) {
			s[j]=oList[j].getAuthorizationSystemName();
		}
		return s;
	}

	/**
	 * Reacts only to the window closing, by clearing the singleton.
	 */
	class ThisWindowListener implements WindowListener  {
		public void windowOpened(WindowEvent e) {}
		public void windowClosing(WindowEvent e) {			
			instance=null;			
		}
		public void windowClosed(WindowEvent e) {}
		public void windowIconified(WindowEvent e) {}
		public void windowDeiconified(WindowEvent e) {}
		public void windowActivated(WindowEvent e) {}
		public void windowDeactivated(WindowEvent e) {}
	}
}
