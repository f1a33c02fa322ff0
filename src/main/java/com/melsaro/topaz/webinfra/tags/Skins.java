/*
 * Holds the CSS class names used to style tabs, tab button footers and panes, as three value
 * classes with predefined shared instances. A TabSkin refers to the PaneSkin used for its panes,
 * so reading a TabSkin constant first initializes PaneSkin. Equality in each class compares the
 * stored strings rather than identity, so two separately built skins with the same names are
 * equal.
 */
package com.melsaro.topaz.webinfra.tags;

public class Skins
{
	/**
	 * Immutable set of class names for a tab control; since the constructor is private, the three
	 * constants are the only instances.
	 */
	public static class TabSkin
	{
		private String m_tabBorderClass;
		private String m_tabButtonsClass;
		private String m_selectedTabClass;
		private String m_unselectedTabClass;
		private String m_headerClass;
		private String m_headerLinkTabClass;
		private String m_tabBodyClass;
		/**
		 * Holds whatever text the constant supplies; in SIMPLE_TAB this is a CSS declaration
		 * rather than a class name.
		 */
		private String m_headerBottomBorderClass;
		private String m_tableScroll;
		private String m_mainClass;
		/**
		 * Skin for panes shown inside the tabs; getPaneSkin returns null for NAVIGATION_TAB.
		 */
		private PaneSkin m_paneSkin;


		/**
		 * Arguments follow the constructor order: main, header, border, buttons, selected,
		 * unselected, header link, body, header bottom border, table scroll, pane skin. This order
		 * differs from the field order. Here main, border, buttons and table scroll are empty.
		 */
		public static final TabSkin NAVIGATION_TAB = new TabSkin("", "navig_tab_container", "", "", "navig_tab_selected", "navig_tab_unselected", "navig_tab",
				"navig_tab_body", "navig_tab_empty", "", null);

		/**
		 * Differs from INTERNAL_TAB only in the header bottom border text and the pane skin;
		 * because equals ignores the pane skin, the border text alone makes the two unequal.
		 */
		public static final TabSkin SIMPLE_TAB = new TabSkin("pane", "pane_tabs_header", "pane_border", "", "tab_selected", "tab_disel", "tab_dis", "pane_body",
				"border-bottom: 1px solid #293f6f", "table_scroll", PaneSkin.SIMPLE_PANE);


		public static final TabSkin INTERNAL_TAB = new TabSkin("pane", "pane_tabs_header", "pane_border", "", "tab_selected", "tab_disel", "tab_dis", "pane_body", "",
				"table_scroll", PaneSkin.INTERNAL_PANE);

		/**
		 * The second parameter fills m_headerClass and the third fills m_tabBorderClass, so
		 * reordering arguments at a call site silently swaps these classes.
		 */
		private TabSkin(String _mainClass,
										String _headerClass,
										String _tabBorderClass,
										String _tabButtonsClass,
										String _selectedTabClass,
										String _unselectedTabClass,
										String _headerLinkTabClass,
										String _tabBodyClass,
										String _headerBottomBorder,
										String tableScroll,
										PaneSkin _paneSkin)
		{
			m_mainClass = _mainClass;
			m_tabBorderClass = _tabBorderClass;
			m_tabButtonsClass = _tabButtonsClass;
			m_selectedTabClass = _selectedTabClass;
			m_unselectedTabClass = _unselectedTabClass;
			m_headerClass = _headerClass;
			m_headerLinkTabClass = _headerLinkTabClass;
			m_tabBodyClass = _tabBodyClass;
			m_headerBottomBorderClass = _headerBottomBorder;
			m_tableScroll = tableScroll;
			m_paneSkin = _paneSkin;
		}

		public PaneSkin getPaneSkin()
		{
			return m_paneSkin;
		}

		public String getMainClass()
		{
			return m_mainClass;
		}

		public String getTableScroll()
		{
			return m_tableScroll;
		}


		public String getHeaderBottomBorderClass()
		{
			return m_headerBottomBorderClass;
		}

		public String getHeaderLinkTabClass()
		{
			return m_headerLinkTabClass;
		}

		public String getTabBodyClass()
		{
			return m_tabBodyClass;
		}

		public String getHeaderClass()
		{
			return m_headerClass;
		}

		public String getTabBorderClass()
		{
			return m_tabBorderClass;
		}

		public String getTabButtonsClass()
		{
			return m_tabButtonsClass;
		}

		public String getSelectedTabClass()
		{
			return m_selectedTabClass;
		}

		public String getUnselectedTabClass()
		{
			return m_unselectedTabClass;
		}


		/**
		 * Compares ten string fields with null-safe equality; m_paneSkin is left out, so two tab
		 * skins that differ only in their pane skin count as equal.
		 */
		public boolean equals( Object o )
		{
			if ( this == o )
				return true;
			if ( !( o instanceof TabSkin ) )
				return false;

			final TabSkin tabSkin = ( TabSkin ) o;

			if ( m_headerBottomBorderClass != null ?
					!m_headerBottomBorderClass.equals( tabSkin.m_headerBottomBorderClass ) :
					tabSkin.m_headerBottomBorderClass != null )
				return false;
			if ( m_headerClass != null ? !m_headerClass.equals( tabSkin.m_headerClass ) : tabSkin.m_headerClass != null )
				return false;
			if ( m_headerLinkTabClass != null ? !m_headerLinkTabClass.equals( tabSkin.m_headerLinkTabClass ) :
					tabSkin.m_headerLinkTabClass != null )
				return false;
			if ( m_mainClass != null ? !m_mainClass.equals( tabSkin.m_mainClass ) : tabSkin.m_mainClass != null )
				return false;
			if ( m_selectedTabClass != null ? !m_selectedTabClass.equals( tabSkin.m_selectedTabClass ) :
					tabSkin.m_selectedTabClass != null )
				return false;
			if ( m_tabBodyClass != null ? !m_tabBodyClass.equals( tabSkin.m_tabBodyClass ) :
					tabSkin.m_tabBodyClass != null )
				return false;
			if ( m_tabBorderClass != null ? !m_tabBorderClass.equals( tabSkin.m_tabBorderClass ) :
					tabSkin.m_tabBorderClass != null )
				return false;
			if ( m_tabButtonsClass != null ? !m_tabButtonsClass.equals( tabSkin.m_tabButtonsClass ) :
					tabSkin.m_tabButtonsClass != null )
				return false;
			if ( m_tableScroll != null ? !m_tableScroll.equals( tabSkin.m_tableScroll ) :
					tabSkin.m_tableScroll != null )
				return false;
			if ( m_unselectedTabClass != null ?
					!m_unselectedTabClass.equals( tabSkin.m_unselectedTabClass ) :
					tabSkin.m_unselectedTabClass != null )
				return false;

			return true;
		}

		/**
		 * Combines the same ten fields as equals, with each null counting as 0 and a multiplier of
		 * 29, which keeps it consistent with equals; for example, all fields null gives 0.
		 * Overflow simply wraps.
		 */
		public int hashCode()
		{
			int result;
			result = ( m_tabBorderClass != null ? m_tabBorderClass.hashCode() : 0 );
			result = 29 * result + ( m_tabButtonsClass != null ? m_tabButtonsClass.hashCode() : 0 );
			result = 29 * result + ( m_selectedTabClass != null ? m_selectedTabClass.hashCode() : 0 );
			result = 29 * result + ( m_unselectedTabClass != null ? m_unselectedTabClass.hashCode() : 0 );
			result = 29 * result + ( m_headerClass != null ? m_headerClass.hashCode() : 0 );
			result = 29 * result + ( m_headerLinkTabClass != null ? m_headerLinkTabClass.hashCode() : 0 );
			result = 29 * result + ( m_tabBodyClass != null ? m_tabBodyClass.hashCode() : 0 );
			result = 29 * result + ( m_headerBottomBorderClass != null ? m_headerBottomBorderClass.hashCode() : 0 );
			result = 29 * result + ( m_tableScroll != null ? m_tableScroll.hashCode() : 0 );
			result = 29 * result + ( m_mainClass != null ? m_mainClass.hashCode() : 0 );
			return result;
		}
	}

	/**
	 * Carries only the footer class of the tab button area.
	 */
	public static class TabButtonsSkin
	{
		private String m_footerClass;

		public TabButtonsSkin( String footerClass )
		{
			m_footerClass = footerClass;
		}

		public String getFooterClass()
		{
			return m_footerClass;
		}

		/**
		 * Equality rests on the footer class alone, so NO_BUTTONS equals NO_BUTTONS_INTERNAL and
		 * LEFT_ALIGNED_BUTTONS equals RIGHT_ALIGNED_BUTTONS; only == tells these constants apart.
		 */
		public boolean equals( Object o )
		{
			if ( this == o )
				return true;
			if ( !( o instanceof TabButtonsSkin ) )
				return false;

			final TabButtonsSkin tabButtonsSkin = ( TabButtonsSkin ) o;

			if ( m_footerClass != null ? !m_footerClass.equals( tabButtonsSkin.m_footerClass ) :
					tabButtonsSkin.m_footerClass != null )
				return false;

			return true;
		}

		public int hashCode()
		{
			return ( m_footerClass != null ? m_footerClass.hashCode() : 0 );
		}

		public final static TabButtonsSkin CENTERED_BUTTONS = new TabButtonsSkin("pane_foot_mid");
		public final static TabButtonsSkin NO_BUTTONS = new TabButtonsSkin("pane_foot");
		public final static TabButtonsSkin NO_BUTTONS_INTERNAL = new TabButtonsSkin("pane_foot");
		public final static TabButtonsSkin LEFT_ALIGNED_BUTTONS = new TabButtonsSkin("pane_foot_ctrl");
		/**
		 * Left and right alignment share 'pane_foot_ctrl', so the class name does not carry the
		 * alignment; only the object identity distinguishes them.
		 */
		public final static TabButtonsSkin RIGHT_ALIGNED_BUTTONS = new TabButtonsSkin("pane_foot_ctrl");
	}

	/**
	 * Class names for a pane's main element, body, border, header and footer, plus an optional
	 * icon path; the public constructor allows skins beyond the constants.
	 */
	public static class PaneSkin
	{
		private String m_bodyClass;
		private String m_borderClass;
		private String m_headerClass;
		private String m_footerClass;
		/**
		 * Icon image path; it is null for the plain panes and a relative image path for the
		 * message boxes.
		 */
		private String m_imgPath;
		private String m_mainClass;

		public PaneSkin( String _mainClass, String bodyClass, String borderClass, String headerClass,
										 String footerClass, String image )
		{
			m_bodyClass = bodyClass;
			m_borderClass = borderClass;
			m_headerClass = headerClass;
			m_footerClass = footerClass;
			m_imgPath = image;
			m_mainClass = _mainClass;
		}

		public String getMainClass()
		{
			return m_mainClass;
		}

		public String getBodyClass()
		{
			return m_bodyClass;
		}

		public String getBorderClass()
		{
			return m_borderClass;
		}

		public String getHeaderClass()
		{
			return m_headerClass;
		}

		public String getFooterClass()
		{
			return m_footerClass;
		}

		public String getImgPath()
		{
			return m_imgPath;
		}

		/**
		 * Null-safe comparison of all six fields, so two skins built from the same values are
		 * equal.
		 */
		public boolean equals( Object o )
		{
			if ( this == o )
				return true;
			if ( !( o instanceof PaneSkin ) )
				return false;

			final PaneSkin paneSkin = ( PaneSkin ) o;

			if ( m_bodyClass != null ? !m_bodyClass.equals( paneSkin.m_bodyClass ) :
					paneSkin.m_bodyClass != null )
				return false;
			if ( m_borderClass != null ? !m_borderClass.equals( paneSkin.m_borderClass ) :
					paneSkin.m_borderClass != null )
				return false;
			if ( m_footerClass != null ? !m_footerClass.equals( paneSkin.m_footerClass ) :
					paneSkin.m_footerClass != null )
				return false;
			if ( m_headerClass != null ? !m_headerClass.equals( paneSkin.m_headerClass ) :
					paneSkin.m_headerClass != null )
				return false;
			if ( m_imgPath != null ? !m_imgPath.equals( paneSkin.m_imgPath ) : paneSkin.m_imgPath != null )
				return false;
			if ( m_mainClass != null ? !m_mainClass.equals( paneSkin.m_mainClass ) : paneSkin.m_mainClass != null )
				return false;

			return true;
		}

		/**
		 * Uses the same 29-multiplier scheme as TabSkin over all six fields, with nulls counting
		 * as 0, consistent with equals.
		 */
		public int hashCode()
		{
			int result;
			result = ( m_bodyClass != null ? m_bodyClass.hashCode() : 0 );
			result = 29 * result + ( m_borderClass != null ? m_borderClass.hashCode() : 0 );
			result = 29 * result + ( m_headerClass != null ? m_headerClass.hashCode() : 0 );
			result = 29 * result + ( m_footerClass != null ? m_footerClass.hashCode() : 0 );
			result = 29 * result + ( m_imgPath != null ? m_imgPath.hashCode() : 0 );
			result = 29 * result + ( m_mainClass != null ? m_mainClass.hashCode() : 0 );
			return result;
		}

		/**
		 * Declared before FORM_PANE, which copies its reference; because static fields initialize
		 * in textual order, FORM_PANE would be null if moved above it.
		 */
		public static final PaneSkin SIMPLE_PANE = new PaneSkin("pane", "pane_body", "pane_form_border", "pane_header",		"pane_form_footer", null);


		public static final PaneSkin FORM_PANE = SIMPLE_PANE;
		/**
		 * Built with the same values as SIMPLE_PANE, so the two are equal and hash alike though
		 * they are separate objects, whereas FORM_PANE is the very same object as SIMPLE_PANE.
		 */
		public static final PaneSkin INTERNAL_PANE = new PaneSkin("pane", "pane_body", "pane_form_border", "pane_header",		"pane_form_footer", null);

		/**
		 * The message box skins have an empty main class, and each names its own icon image.
		 */
		public static final PaneSkin ERROR_BOX = new PaneSkin("", "error_body", "error_border", "error_header",
				"error_footer", "images/gui/ic_error.gif");

		public static final PaneSkin WARNING_BOX = new PaneSkin("", "warn_body", "warn_border", "warn_header",
				"warn_footer", "images/gui/ic_warn.gif");

		public static final PaneSkin INFO_BOX = new PaneSkin("", "pane_form_body", "pane_form_border", "pane_header",
				"pane_form_footer", "images/gui/ic_info.gif");
	}

}
