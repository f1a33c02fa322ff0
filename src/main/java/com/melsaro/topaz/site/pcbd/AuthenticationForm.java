package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.site.prism.activeFilters.DialogForm;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.EditBox;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;

import javax.servlet.ServletException;

/**
 * The component breakdown authentication dialog.
 */
public class AuthenticationForm extends DialogForm{
	// components
	private EditBox ebUserName; // user name
	private EditBox ebPassword; // password
	private Button btnReset; // clears the entries

	/**
	 * Initialize the form.
	 */
	public void init() {
		// The base dialog is set up before the fields are added, so its own components come first.
		super.init();

		ebUserName = new EditBox ("ebUserName");
		addComponent (ebUserName);

		ebPassword = new EditBox ("ebPassword");
		addComponent (ebPassword);

		btnReset = new Button ("btnReset");
		btnReset.setActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) throws ServletException {
				btnReset_click();
			}
		});
		addComponent (btnReset);
	}

	/**
	 * Prepare the dialog for display.
	 * @param opener the form that opened this dialog
	 * @param onClose the event to fire when the dialog is closed
	 * @param params the initial values for the fields
	 */
	public void prepare (Form opener, EventListener onClose, AuthenticationParameters params) {
		// Builds the pane titled from the "cbd.authentication" resource before the fields are
		// filled.
		prepare (opener, onClose, new PaneProperties (resource.getString("cbd.authentication")));
		// Only the user name is carried over; the password box always opens empty, so a stored
		// password is never shown again.
		setAuthenticationParameters (new AuthenticationParameters (params.getUserName(), ""));
	}	
	
	/**
	 * Clears the authentication entries.
	 */
	private void btnReset_click() {
		// Clears both boxes to empty strings rather than null, so later trim calls on the read
		// values do not fail.
		setAuthenticationParameters (new AuthenticationParameters ("", ""));
	}
	
	/**
	 * Set the authentication parameters.
	 * @param params the authentication parameters
	 */
	private void setAuthenticationParameters (AuthenticationParameters params) {
		ebUserName.setText (params.getUserName());
		ebPassword.setText (params.getPassword());
	}
	
	/**
	 * Get the authentication parameters.
	 * @return the authentication parameters
	 */
	public AuthenticationParameters getAuthenticationParameters() {
		// Returns a new object built from the current box text, so later edits to the dialog do
		// not change a value already handed out.
		return new AuthenticationParameters (ebUserName.getText(), ebPassword.getText());
	}
	
	/**
	 * Get the text for the reset button.
	 * @return the text for the reset button
	 */
	public String getResetText() {
		return resource.getString ("cbd.reset");
	}
}
