/*
 * Swing window for browsing resource instances of one authorization context and granting or
 * denying operations to users on them. The constructor loads the resource-type tree, asks whether
 * to run in TMS mode, builds a JTree from the integration adapter and lays out the tree, operation
 * list, subject list and Grant/Deny buttons. init rebuilds the operation list when the tree
 * selection changes and rebuilds the allowed-subjects list from the selected operations. It runs
 * on construction, on each mouse click in the tree or operation list, and after Grant or Deny. One
 * instance is kept statically until its window starts closing.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class InstanceViewer 
{
	private JFrame mainFrame = null ;
	private JPanel mainPanel = null ;
	/**
	 * Replaced with a new JList whenever the tree selection changes, and the click listener is
	 * attached to each new list.
	 */
	private JList jlistOperations = new JList();
	private JList jListUsers		= new JList();
	private AuthorizationContext authorizationContext = null ;
	private JTree treeView = null ;
	private final ResourceTree resourceTree;
	private List operationList = null ;
	/**
	 * Last tree selection shown; it is compared by reference, so operations are rebuilt only when
	 * getSelectionPath returns a different object.
	 */
	private TreePath path = null ;
	private JPanel buttons = null ;
	
	/**
	 * The button texts also serve as the action commands that ClickButton matches.
	 */
	JButton grant = new JButton("Grant") ;
	JButton deny = new JButton("Deny") ;
	
	//	Operations shown for the currently selected resource
	Vector actions = new Vector();
	
	private void init()
	{
		// The subject list is always removed first and is re-added only when operations are
		// selected.
		mainPanel.remove(jListUsers) ;
		
		//	Display list of operations applicable to the resource currently selected
		if (treeView.getSelectionPath() != null)
		{
			if (path != treeView.getSelectionPath())
			{
				path = treeView.getSelectionPath() ;
				mainPanel.remove(jlistOperations);
				UIFullyQualifiedResourceId item = (UIFullyQualifiedResourceId)path.getLastPathComponent();
				mainFrame.setTitle(item.getPath() + "(" + item.getResourceId().getResourceType() + ")") ;
				
				String resourceType = item.getResourceId().getResourceType() ;

				// Operations come from the resource-type node whose name matches the selected
				// item's resource type case-insensitively, so every type shown in the tree must
				// exist in resourceTree.
				operationList = resourceTree.getResourceItem(resourceType).getOperation() ;
						
				actions = new Vector() ;
				
				for (Iterator iter = operationList.iterator(); iter.hasNext();) 
				{
					Operation o = (Operation)iter.next();
				
					// Operations that apply only to types are hidden when the selected node is an
					// instance rather than a type.
					if (!item.isType() && (o.getOperationAppliesTo().equals(OperationApplies.TO_TYPE)))
					{
						continue ;
					}
				
					actions.add(o) ;
				}
						
				jlistOperations = new JList(actions);
				jlistOperations.addMouseListener(new ResourceItemSelectedListener()) ;				
				mainPanel.add(jlistOperations, BorderLayout.CENTER);			
			}		
		}

		// After a rebuild the new list has nothing selected, so the subject list stays hidden
		// until operations are picked.
		Operation[] oper = getSelectedOperations() ;
		
		//	Display users who have operations selected and current instance selected
		if (oper.length > 0)
		{
			jListUsers		= new JList(getAllowedSubjects(oper)) ; 
			mainPanel.add(jListUsers, BorderLayout.EAST) ;
		}
		
		mainFrame.setContentPane(mainPanel);
		
		mainFrame.addWindowListener(new ThisWindowListener());				
		// dimension and point are kept current by FrameListener, so each init keeps the size and
		// position the user last gave the window.
		mainFrame.setSize(dimension) ;
		mainFrame.setLocation(point) ;
		mainFrame.addComponentListener( new FrameListener() ) ;
	}
	
	/**
	 * Records the frame's latest size and position for reuse by init.
	 */
	class FrameListener implements ComponentListener
	{
		public void componentResized(ComponentEvent e) 
		{
			dimension = e.getComponent().getSize();
		}

		public void componentMoved(ComponentEvent e) 
		{
			point = new Point(e.getComponent().getX(), e.getComponent().getY());		
		}

		public void componentShown(ComponentEvent e) 
		{}

		public void componentHidden(ComponentEvent e) 
		{}
		
	}
	
	/**
	 * Initial location and size, used until the user moves or resizes the frame.
	 */
	private Point point = new Point(10,10) ;
	private Dimension dimension = new Dimension(1200,600) ;
	
	private InstanceViewer(AuthorizationContext context)throws TopazEngineException 
	{		
		authorizationContext = context ;
				
		TopazAuthorizationManagement mng = new TopazAuthorizationManagement(context) ;
		
		resourceTree = mng.getResourceTreeTypes();
		
		// mainFrame is still null here, so the dialog has no owner; only Yes (return value 0)
		// selects TMS mode, and No, Cancel or closing the dialog give false.
		int x = JOptionPane.showConfirmDialog(mainFrame, "Is this a TMS version") ;
		
		boolean tms = x == 0 ;
				
		IntegrationAdapter adapter = 
			new TopazAuthorizationContext(authorizationContext,tms).getIntegrationAdapter() ;
				
		treeView = new JTree(adapter);
		
		mainFrame = new JFrame("Instance View for " + authorizationContext.getAuthorizationContextName());
				
		treeView.addMouseListener(new ResourceItemSelectedListener()) ;		
		
		JScrollPane scrollPane = new JScrollPane(treeView) ;
		
		mainPanel = new JPanel(new BorderLayout()) ;
		
		mainPanel.add(scrollPane, BorderLayout.WEST) ;
								
		buttons = new JPanel(new GridLayout(1,2)) ;
		
		grant.addActionListener( new ClickButton()) ;
		deny.addActionListener( new ClickButton()) ;
		
		buttons.add(grant) ;
		buttons.add(deny) ;
		
		mainPanel.add(buttons, BorderLayout.SOUTH) ;
				
		// No tree node is selected yet, so only the tree and the buttons appear at first.
		init() ;	
		
	}

	private static InstanceViewer instance = null ;
	
	/**
	 * Lazily creates the single viewer; once an instance exists, the context argument is ignored
	 * until window closing clears it.
	 */
	public static synchronized InstanceViewer getInstance(AuthorizationContext context)throws TopazEngineException
	{
		if (instance == null)
		{
			instance = new InstanceViewer(context) ;
		}
		
		return instance ;
	}

	public void show() {
		mainFrame.show() ;
	}

	public class ResourceItemSelectedListener implements MouseListener
	{

		public void mouseClicked(MouseEvent e)
		{	
			init() ;
		}

		public void mousePressed(MouseEvent e)
		{
			
		}

		public void mouseReleased(MouseEvent e)
		{
			
		}

		public void mouseEntered(MouseEvent e)
		{		
		}

		public void mouseExited(MouseEvent e)
		{
			
		}
		
	}

	/**
	 * For each selected operation, asks the system control instance which subjects may perform it
	 * on the selected node and adds one line per subject-operation pair, so two operations with
	 * three and one subjects give four lines. On any exception it shows the error window and
	 * returns an empty vector.
	 */
	private Vector getAllowedSubjects(Operation[] operation) 
	{
		try
		{
			TopazAuthorizationControl ctrl = TopazAuthorizationControl.getSystemInstance() ;
			UIFullyQualifiedResourceId instance = (UIFullyQualifiedResourceId)treeView.getSelectionPath().getLastPathComponent() ;
			
			
			Vector ret = new Vector() ;
			
			for (int j=0; j<operation.length; j++)
			{
				TopazSubject[] subject = (TopazSubject[])
					ctrl.getAllowedSubjects(operation[j], instance) ;
			
				for (int i=0; i<subject.length; i++)
				{
					ret.add("User id " + subject[i].getEntityId() + " is allowed for " + operation[j].getAuthorizationSystemName()) ;
				}
			
			}
			return ret ;
		}
		catch(Exception e)
		{
			ErrorDisplay.displayError(e) ;	
		}
		return new Vector() ;
	}

	class ThisWindowListener implements WindowListener
	{
	
		public void windowOpened(WindowEvent e) 
		{
		}
	
		/**
		 * Clearing the static reference makes the next getInstance build a fresh viewer.
		 */
		public void windowClosing(WindowEvent e) 
		{
			instance = null ;
		}
	
		public void windowClosed(WindowEvent e) 
		{
		}
	
		public void windowIconified(WindowEvent e) 
		{
		}
	
		public void windowDeiconified(WindowEvent e) 
		{
		}
	
		public void windowActivated(WindowEvent e) 
		{
		}
	
		public void windowDeactivated(WindowEvent e) 
		{
		}
	}

	/**
	 * Maps selected list indices back into actions, the vector the current list was built from, so
	 * index i in the list is index i in actions.
	 */
	private Operation[] getSelectedOperations() 
	{
		int[] operatiosIdx = jlistOperations.getSelectedIndices() ;
		
		Operation[] oper = new Operation[operatiosIdx.length] ;
		
		for (int i=0; i < operatiosIdx.length; i++)
		{
			oper[i] = (Operation)actions.get(operatiosIdx[i]);
		}
		return oper ;
	}
		
	public class ClickButton implements ActionListener 
	{
		/**
		 * One listener serves both buttons; the branches differ only in the flag passed to
		 * applyPermission. With no tree selection the node lookup throws, and the catch shows the
		 * message and the error window.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getActionCommand().equalsIgnoreCase("grant"))
			{
				try
				{
					applyPermission(true, (UIFullyQualifiedResourceId) treeView.getSelectionPath().getLastPathComponent()) ;
					JOptionPane.showMessageDialog(mainFrame, "Done") ;
					init() ;					
				}
				catch(Exception e1)
				{
					JOptionPane.showMessageDialog(mainFrame, e1.getMessage()) ;
					ErrorDisplay.displayError(e1) ;
				}
				return ;
			}
			
			if (e.getActionCommand().equalsIgnoreCase("deny"))
			{
				try
				{
					UIFullyQualifiedResourceId instance = (UIFullyQualifiedResourceId)
						treeView.getSelectionPath().getLastPathComponent() ;					
					applyPermission(false, instance) ;
					JOptionPane.showMessageDialog(mainFrame, "Done") ;
					init() ;
				}
				catch(Exception e1)
				{
					JOptionPane.showMessageDialog(mainFrame, e1.getMessage()) ;
					ErrorDisplay.displayError(e1) ;
				}
				return ;
			}
		}

		/**
		 * Prompts for a numeric user id and builds a USER subject. For a deny on a non-attribute
		 * node, it first walks up the parent paths and stops if the subject is already allowed the
		 * selected operations on any ancestor; otherwise it applies GRANT or DENY through a
		 * management object for this context. Errors are shown to the user rather than thrown.
		 */
		private void applyPermission(boolean grant, UIFullyQualifiedResourceId instance) 
		{
			TopazAuthorizationControl ctrl = null ;
			try
			{
				String userId = JOptionPane.showInputDialog("Enter User Id") ;
				
				// A cancelled prompt or non-numeric text makes parseInt throw, which ends in the
				// catch below.
				int subjectIdInt = Integer.parseInt(userId) ;
				TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectIdInt, SubjectType.USER);
				
				// Released in finally whenever it was obtained, including after the early return
				// from the parent check.
				ctrl = TopazAuthorizationControl.getInstance(subject) ;
				
				//	When denying on a non-attribute resource, stop if the operations
				//	are already allowed on a parent instance.
				
				if (!grant && !instance.isAttribute())
				{
					FullyQualifiedResourceId iterator = instance  ;

					//	Iterate through all parents to see if a parent path is set
									
					while (iterator.getParentPath() != null)
					{
						iterator = iterator.getParentPath() ;
						
						// Check if user is allowed on this path
						if (ctrl.isSubjectAllowed(iterator, getSelectedOperations()))
						{
							JOptionPane.showMessageDialog(mainFrame, "Operations are grantd on a parent instance") ;
							return ;
						}
					}
				}
				
				TopazAuthorizationManagement mng = new TopazAuthorizationManagement(authorizationContext);
				mng.applyPermissions(subject, instance, getSelectedOperations(), grant?Permissions.GRANT : Permissions.DENY) ;
				
			}
			catch(Exception e)
			{
				String message = e.getMessage() ;
				// Falls back to toString, so exceptions without a message still show their class
				// name.
				if (message == null || message.length() == 0)
				{
					message = e.toString() ;
				}
				
				JOptionPane.showMessageDialog(mainFrame,  message) ;
				ErrorDisplay.displayError(e) ;
			}
			finally
			{
				if (ctrl != null)
				{
					ctrl.remove();
				}
			}
		}
	}
}
