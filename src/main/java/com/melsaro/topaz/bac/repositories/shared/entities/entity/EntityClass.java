/*
 * Describes one kind of entity as a plain object: an id, a type, a group, a display name, an icon,
 * a context menu and a description. It also keeps a map of EntityAttribute objects keyed by their
 * key, plus sets of dimension ids, context-menu names and child names. setIcon derives eight image
 * file names from one base name. The Locale overloads turn the display name into resource-bundle
 * keys, with the stored values as fallback. clone copies the attributes deeply and the string sets
 * into new sets, and toString writes the whole entity as an indented XML fragment using the tag
 * and attribute constants.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.entity;

import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class EntityClass
{
	public static final String ENTITIES_REPOSITORY = "Entities";

	public static final String ENTITY_TAG = "Entity";

	public static final String ID_ATTR = "id";
	public static final String LIKELY_ATTR = "likely";
	public static final String TYPE_ATTR = "type";
	public static final String GROUP_ATTR = "group";
	public static final String DISPLAY_NAME_ATTR = "DisplayName";
	public static final String ICON_ATTR = "icon";
	public static final String CONTEXT_ATTR = "context_menu";
	public static final String DESCRIPTION_ATTR = "description";	

	/**
	 * Element names used by toString for the nested sections. ATTRIBUTE_ATTR is also the element
	 * name that EntityAttribute.toString writes.
	 */
	public static final String ATTRIBS_TAG 					= "Attributes";
	public static final String ATTRIBUTE_ATTR       		= "Attribute";
	public static final String CHILDREN_TAG 				= "Children";
	public static final String CHILD_TAG					= "Child";
	
    public static final String ATTRIBUTE_KEY_ATTR 			= "key";
    public static final String ATTRIBUTE_DEFVAL_ATTR 		= "defaultValue";
    public static final String ATTRIBUTE_TYPE_ATTR 			= "type";
    public static final String ATTRIBUTE_MUST_ATTR 			= "must";
    public static final String ATTRIBUTE_CORRELATOR_ATTR 	= "correlator";

  	public static final String APPLICABLE_CONTEXT_MENUS = "applicableContextMenus";
  	public static final String APPLICABLE_CONTEXT_MENU 	= "contextMenu";
  	public static final String APPLICABLE_DIMENSIONS 	= "applicableDimensions";
  	public static final String APPLICABLE_DIMENSION 	= "dimension";

    /**
     * Added to the display name to build the resource key for the localized description.
     */
    private static final String DESCRIPTION_KEY_SUFFIX = ".description";
    
    public EntityClass()
    {     
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String s)
    {
        _id = s;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String s)
    {
        _type = s;
    }

    public String getGroup()
    {
        return _group;
    }

    public void setGroup(String s)
    {
        _group = s;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

	public String getDisplayNameKey() {
		return _displayName;
	}

	/**
	 * Uses the stored display name as a resource key for the given locale. If no message is found,
	 * the key itself is returned as the display text.
	 */
	public String getDisplayName(Locale locale) {
		String retVal = RepositoriesBundle.getMessageResource(_displayName, locale);
		if (retVal!=null) {
			return retVal;			
		}
		
		return _displayName;		
	}    


    public void setDisplayName(String s)
    {
        _displayName = s;
    }

    public String getIcon()
    {
        return _Icon;
    }
    
    public String getOrigIcon()
    {
        return _IconOrig;
    }

    /**
     * Keeps the base name and builds each variant by appending a suffix. For example, "folder"
     * gives "folder.png", "folderl.png", "folderm.png", "folderlm.png", "folders.png",
     * "foldersl.png", "foldersm.png" and "folderslm.png". The letter l stands for locked, m for
     * open and s for selected.
     */
    public void setIcon(String s)
    {
        _IconOrig = s;
        _Icon = (new StringBuffer()).append(s).append(".png").toString();
        _IconLocked = (new StringBuffer()).append(s).append("l.png").toString();
        _IconOpen = (new StringBuffer()).append(s).append("m.png").toString();
        _IconOpenLocked = (new StringBuffer()).append(s).append("lm.png").toString();
        _IconSelected = (new StringBuffer()).append(s).append("s.png").toString();
        _IconSelectedLocked = (new StringBuffer()).append(s).append("sl.png").toString();
        _IconOpenSelected = (new StringBuffer()).append(s).append("sm.png").toString();
        _IconOpenSelectedLocked = (new StringBuffer()).append(s).append("slm.png").toString();
    }

    public String getContextMenu()
    {
        return _contextMenu;
    }

    public void setContextMenu(String s)
    {
        _contextMenu = s;
    }

    public String getDescription()
    {
        return _description;
    }

	public String getDescriptionKey() {
		return _description;
	}

	/**
	 * The key comes from the display name, not from the description. A display name of "Host"
	 * looks up "Host.description". If the display name is null or the lookup finds nothing, the
	 * stored description is returned.
	 */
	public String getDescription(Locale locale) {
		if (_displayName != null) {
			String retVal = RepositoriesBundle.getMessageResource(_displayName + DESCRIPTION_KEY_SUFFIX,locale);
			if (retVal != null) {
				return retVal;
			}
		}
		
		// else return the description key
		return _description;		
	}
    
    public void setDescription(String s)
    {
        _description = s;
    }
    
    /**
     * Returns the live key view of the attribute map, so removing an element through it also
     * removes that attribute.
     */
    public Collection getAttributeList()
    {        
        return _attributes.keySet();
    }            
    
    public Collection getAttributeClassList()
    {        
        return _attributes.values();
    }

    /**
     * Unlike the other collection getters, this one passes the set through ObjectUtils.clone
     * instead of returning the field itself.
     */
    public Collection getApplicableDimensions()
    {
        return ObjectUtils.clone(_dimensions);
    }

    public Collection getApplicableContextMenus()
    {
        return _applicableMenus;
    }

    /**
     * Replaces the set outright. Later addMenu calls then add to the collection passed in here,
     * which must support add.
     */
    public void setApplicableContextMenus(Collection appMenus)
    {
        _applicableMenus = appMenus;
    }

    public Collection getChildren()
    {
        return _childs;
    }

    public void setChildren(Collection childs)
    {
        _childs = childs;
    }

    /**
     * The map key is read from the attribute when it is inserted. A second attribute with the same
     * key replaces the first, and changing an attribute's key afterwards does not move its entry.
     */
    public void addAttribute(EntityAttribute attribute)
    {
        _attributes.put(attribute.getKey(), attribute);
    }

    public void addDimension(String dimId)
    {
        _dimensions.add(dimId);
    }

    public void setApplicableDimensions(Collection appDims)
    {
        _dimensions = appDims;
    }

    public void addMenu(String menu)
    {
        _applicableMenus.add(menu);
    }

    public void addChild(String c)
    {
        _childs.add(c);
    }
    
    /**
     * Matches names ignoring case, whereas isApplicableChild compares them exactly.
     */
    public boolean hasChild(String c)
    {
		for (Iterator iterator = _childs.iterator(); iterator.hasNext();) {
			String ic = (String) iterator.next();
			if (ic.equalsIgnoreCase(c)) {
				return true;
			}
		}
        return false;    	
    }
    
    /**
     * Matches ignoring case, so "Open" and "open" count as the same menu.
     */
    public boolean hasMenu(String menu)
    {
		for (Iterator iterator = _applicableMenus.iterator(); iterator.hasNext();) {
			String innerMenu = (String) iterator.next();
			if (innerMenu.equalsIgnoreCase(menu)) {
				return true;
			}
		}
		
		return false;
    }
    
    /**
     * Exact, case-sensitive membership test on the dimension set.
     */
    public boolean hasDimension(String dim)
    {
    	return _dimensions.contains(dim);
    }

    public EntityAttribute getEntityAttribute(String key)
    {
        return (EntityAttribute)_attributes.get(key);
    }
    
    public String getIconSelected()
    {
    	return _IconSelected;
    }
    
    public String getIconOpen()
    {
    	return _IconOpen;
    }
    
    public String getIconLocked()
    {
    	return _IconLocked;
    }
    
    public String getIconSelectedLocked()
    {
    	return _IconSelectedLocked;
    }
    
    public String getIconOpenLocked()
    {
    	return _IconOpenLocked;
    }
    
    public String getIconOpenSelected()
    {
    	return _IconOpenSelected;
    }
    
    public String getIconOpenSelectedLocked()
    {
    	return _IconOpenSelectedLocked;
    }
    
    /**
     * Exact equals comparison, so a null argument gives false.
     */
    public boolean isApplicableChild(String c)
    {
        String child;
        Collection children = getChildren();
        
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			child = (String) iterator.next();			
			if (child.equals(c)) {
				return true;
			}
		}

		return false;      
    }
    
    /**
     * Scalars are copied directly. The attributes get new EntityAttribute copies, and the string
     * collections are copied element by element into the clone's own new HashSets.
     */
    public Object clone()
    {
		EntityClass clone = new EntityClass();
		clone.setContextMenu(_contextMenu);
		clone.setDescription(_description);
		clone.setDisplayName(_displayName);
		clone.setGroup(_group);
		// Passes the base icon name back through setIcon, which regenerates the seven derived
		// names instead of copying them.
		clone.setIcon(_IconOrig);
		clone.setId(_id);
		clone.setType(_type);
		
		// Each attribute is cloned, so editing one in the copy leaves the original untouched. The
		// keys are re-read through addAttribute.
		for (Iterator iter = _attributes.values().iterator(); iter.hasNext();) {
			clone.addAttribute((EntityAttribute)(((EntityAttribute)iter.next()).clone()));
		}

		// Because the clone adds into its own HashSet, entries equal to each other collapse into
		// one if a replaced collection held duplicates.
		for (Iterator dimIter = _dimensions.iterator(); dimIter.hasNext();) {
			clone.addDimension((String)dimIter.next());
		}

		for (Iterator menuIter = _applicableMenus.iterator(); menuIter.hasNext();) {
			clone.addMenu((String)menuIter.next());
		}

		for (Iterator childIter = _childs.iterator(); childIter.hasNext();) {
			clone.addChild(new String((String)childIter.next()));
		}
		
		return clone;
    } 
    
    /**
     * The entity's own values, and the names in the nested sections, are written without XML
     * escaping. Attribute default values are escaped inside EntityAttribute.toString.
     */
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("  <").append(ENTITY_TAG).append(" ");
    	sb.append(ID_ATTR).append("=\"").append(_id).append("\" ");
    	sb.append(TYPE_ATTR).append("=\"").append(_type).append("\" ");
    	sb.append(GROUP_ATTR).append("=\"").append(_group).append("\" ");
    	sb.append(DISPLAY_NAME_ATTR).append("=\"").append(_displayName).append("\" ");
    	sb.append(ICON_ATTR).append("=\"").append(_IconOrig).append("\" ");
    	sb.append(CONTEXT_ATTR).append("=\"").append(_contextMenu).append("\" ");
    	sb.append(DESCRIPTION_ATTR).append("=\"").append(_description).append("\" ");
    	sb.append(">\n");
    	
    	// Each section is written in a fixed order: attributes, dimensions, context menus,
    	// children. An empty collection gives one self-closing tag, such as "<Attributes/>",
    	// instead of an open and close pair.
    	if (_attributes.size() > 0) {
    		// attribute info
    		sb.append("    <").append(ATTRIBS_TAG).append(">\n");
    		for (Iterator iter = _attributes.values().iterator(); iter.hasNext();) {
    			EntityAttribute attribute = (EntityAttribute)iter.next(); 
    			sb.append("      ").append(attribute.toString()).append("\n");
    		}
    		sb.append("    </").append(ATTRIBS_TAG).append(">\n");
    	} else {
    		 sb.append("    <").append(ATTRIBS_TAG).append("/>\n");
    	}
    	
    	if (_dimensions.size() > 0) {
    		//dimensions info
    		sb.append("    <").append(APPLICABLE_DIMENSIONS).append(">\n");
    		for (Iterator iter = _dimensions.iterator(); iter.hasNext();) {
    			Object dim = iter.next();
    			// Each dimension is written through toString as the id of its own element. For
    			// example, "cpu" gives <dimension id="cpu"/>.
    			sb.append("      <").append(APPLICABLE_DIMENSION).append(" ").append(ID_ATTR).append("=\"").append(dim.toString()).append("\"/>\n");
    		}
    		sb.append("    </").append(APPLICABLE_DIMENSIONS).append(">\n");
    	} else {
    		sb.append("    <").append(APPLICABLE_DIMENSIONS).append("/>\n");
    	}
    	
    	if (_applicableMenus.size() > 0) {
    		//menus info
    		sb.append("    <").append(APPLICABLE_CONTEXT_MENUS).append(">\n");
    		for (Iterator iter = _applicableMenus.iterator(); iter.hasNext();) {
    			String apmenu = (String) iter.next(); 
    			sb.append("      <").append(APPLICABLE_CONTEXT_MENU).append(" ").append(ID_ATTR).append("=\"").append(apmenu).append("\"/>\n");
    		}
    		sb.append("    </").append(APPLICABLE_CONTEXT_MENUS).append(">\n");
    	} else {
    		sb.append("    <").append(APPLICABLE_CONTEXT_MENUS).append("/>\n");
    	}

    	if (_childs.size() > 0) {
    		//childs info
    		sb.append("    <").append(CHILDREN_TAG).append(">\n");
    		for (Iterator iter = _childs.iterator(); iter.hasNext();) {
    			String c = (String) iter.next(); 
    			// Children are written as bare text lines, not wrapped in CHILD_TAG elements.
    			sb.append("      ").append(c).append("\n");
    		}
    		sb.append("    </").append(CHILDREN_TAG).append(">\n");
    	} else {
    		sb.append("    <").append(CHILDREN_TAG).append("/>\n");
    	}
    	
    	sb.append("  </").append(ENTITY_TAG).append(">\n");
    	
		return sb.toString();    	
    }


    private String _id;
    private String _type;
    private String _group;
    private String _displayName;
    /**
     * The base icon name as passed to setIcon. It is the value toString writes and clone reuses,
     * while the eight fields below are derived from it.
     */
    private String _IconOrig = null;
    private String _Icon = null;
    private String _IconLocked = null;
    private String _IconOpen = null;
    private String _IconOpenLocked = null;
    private String _IconSelected = null;
    private String _IconSelectedLocked = null;
    private String _IconOpenSelected = null;
    private String _IconOpenSelectedLocked = null;
    private String _contextMenu;
    private String _description;

    /**
     * Maps each attribute key to its EntityAttribute. As a HashMap it has no fixed iteration
     * order, so the order of attributes in toString and clone is not guaranteed.
     */
    private Map _attributes = new HashMap(); 
    /**
     * Default HashSets drop duplicate entries. The setters can replace them with any Collection
     * type.
     */
    private Collection _dimensions = new HashSet();
    private Collection _applicableMenus = new HashSet();
    private Collection _childs = new HashSet();
}
