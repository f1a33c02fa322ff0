/*
 * Describes a monitored domain: a name, the id of its container, an active flag, a monitoring type
 * and a list of Subnet objects. Subnets are added through addSubnet, either with the location
 * already split into country, state and city, or as one semicolon-separated string that StrToArray
 * splits first. getDifferingField compares two domains field by field and then matches their
 * subnet lists with Subnet.alike. toXML writes the domain and nests each subnet's own XML inside
 * it.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Domain implements ActiveConsts, Serializable
{
    /**
     * Codes for monitoringType; the constructors store any int without checking it.
     */
    public static final int MONITORING_TYPE_ALWAYS = 0;
    public static final int MONITORING_TYPE_IGNORE = 1;


    private int id;
    private String name;
    private int containerId;
    private String description;
    private boolean bActive;
    private int monitoringType;
    /**
     * Subnet objects in insertion order. getSubnets returns this same list, so changes a caller
     * makes to it apply to the domain.
     */
    private ArrayList subnets;


    /**
     * Leaves id at 0; the constructor below or setId supplies it.
     */
    public Domain(String name,int containerId, boolean bActive, int monitoringType, String description)
    {
        this.name = name;
        this.containerId = containerId;
        this.description = description;
        this.bActive = bActive;
        this.monitoringType = monitoringType;
        subnets = new ArrayList();
    }

    public Domain(int id,String name, int containerId, boolean bActive, int monitoringType, String description)
    {
        this(name, containerId, bActive, monitoringType, description);
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getContainerId()
    {
        return containerId;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isbActive()
    {
        return bActive;
    }

    public ArrayList getSubnets()
    {
        return subnets;
    }

    public int getMonitoringType()
    {
        return monitoringType;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Splits location on semicolons and takes the first three parts as country, state and city.
     * Any missing part stays an empty string, and parts after the third are ignored. Example: A;B
     * gives country A, state B and an empty city, while A;B;C;D drops D.
     */
    public void addSubnet(String name,String startIp,String stopIp,int resolutionType,int resolutionBits,
                           boolean bForceHostResolution,String location,int latencyTH,boolean bUseLocation)
    {
        String Country = "";
        String State = "";
        String City = "";

        Iterator itr;
        ArrayList arr = StrToArray(location,";");
        itr = arr.iterator();
        // StrToArray always returns at least one element, so this check always passes, and country
        // is set even when location is empty.
        if (itr.hasNext())
        {
            Country = (String)itr.next();
            if (itr.hasNext())
            {
                State = (String)itr.next();
                if (itr.hasNext())
                {
                City = (String)itr.next();
                }
            }
        }

        addSubnet(name,startIp,stopIp,resolutionType,resolutionBits,bForceHostResolution,
                  Country,State,City,latencyTH,bUseLocation);

    }

    /**
     * Builds a Subnet from the arguments and appends it, with no check for an existing subnet that
     * has the same values.
     */
    public void addSubnet(String name,String startIp,String stopIp,int resolutionType,int resolutionBits,
                           boolean bForceHostResolution,String country,String state,String city,int latencyTH,boolean bUseLocation)
    {

        subnets.add(new Subnet(name, startIp, stopIp, resolutionType, resolutionBits, bForceHostResolution,
                               country,state,city,latencyTH,bUseLocation));
    }

   /**
    * True only when getDifferingField returns an empty string. A null domain gives false because
    * the method returns a message for it.
    */
   public boolean alike(Domain domain)
   {
       return getDifferingField(domain).length()==0;
   }

   /**
    * Labels here start with a semicolon, unlike those in Container, which end with one. Example: a
    * domain that differs in id and name gives ;ID;Name.
    */
   public String getDifferingField(Domain domain)
   {
       String diff = "";
       if (domain==null) return "domain is null";
       if (getId()!=domain.getId()) diff+=";ID";
       if (getContainerId()!=domain.getContainerId()) diff+=";ContainerId";
       if (!getDescription().equals(domain.getDescription())) diff+=";Description";
       if (getMonitoringType()!=domain.getMonitoringType()) diff+=";MonitoringType";
       if (!getName().equals(domain.getName())) diff+=";Name";
       if (isbActive()!=domain.isbActive()) diff+=";isActive";
       ArrayList mySubnets;
       ArrayList subnets;
       mySubnets = getSubnets();
       subnets = domain.getSubnets();
       // When the subnet counts differ, this message replaces everything gathered so far, and the
       // subnets are not compared one by one.
       if (subnets.size()!=mySubnets.size()) return "DIFFERENT NUM OF subnets";
       Subnet mySubnet;
       Subnet subnet;
       // each of our subnets must have an alike subnet somewhere in the other domain
       for (int i=0;i<mySubnets.size();i++)
       {
           mySubnet = (Subnet)mySubnets.get(i);
           // The matching is not one-to-one: two of this domain's subnets can both be matched by
           // the same subnet of the other domain.
           for (int j=0;j<subnets.size();j++)
           {
               subnet = (Subnet)subnets.get(j);
               if (!mySubnet.alike(subnet))
               {
                   // A subnet counts as unmatched only after the last candidate has also failed,
                   // and then ;subnet is added once for it. Example: this domain holds A and B and
                   // the other holds B2 and C, where only B is alike B2. A fails at both positions
                   // and adds ;subnet, while B matches at position 0 and stops.
                   if (j==subnets.size()-1) 
                   {
                       diff+=";subnet";
                       break;
                   }
               }
               else break;
           }
       }
        return diff;
   }

    /**
     * Builds a domain element with id, name, description, active and monitored_type children. It
     * then adds a sub_nets element, into which each Subnet writes itself through its own toXML.
     * The whole domain is appended to resultSet last, and monitoringType is written under the tag
     * monitored_type.
     */
    public void toXML(Document doc,Element resultSet)
    {
        Element result = doc.createElement("domain");

        Element idResult = doc.createElement("id");
        idResult.appendChild(doc.createTextNode(String.valueOf(id)));
        result.appendChild(idResult);

        Element nameResult = doc.createElement("name");
        nameResult.appendChild(doc.createTextNode((name==null)?"":name));
        result.appendChild(nameResult);

        Element descResult = doc.createElement("description");
        descResult.appendChild(doc.createTextNode((description==null)?"":description));
        result.appendChild(descResult);

        Element activeResult = doc.createElement("active");
        activeResult.appendChild(doc.createTextNode(String.valueOf(bActive)));
        result.appendChild(activeResult);

        Element alwaysMonitorResult = doc.createElement("monitored_type");
        alwaysMonitorResult.appendChild(doc.createTextNode(String.valueOf(monitoringType)));
        result.appendChild(alwaysMonitorResult);

        Element subnetsResult = doc.createElement("sub_nets");
        result.appendChild(subnetsResult);
        Subnet subnet = null;
        Iterator itr = subnets.iterator();
        while (itr.hasNext())
        {
            subnet = (Subnet)itr.next();
            subnet.toXML(doc,subnetsResult);
        }
        resultSet.appendChild(result);
    }

    /**
     * Splits str at every occurrence of separator, keeps empty parts, and always returns at least
     * one element. Example with separator ;: a;;b gives a, an empty string and b; a; gives a and
     * an empty string; an empty str gives one empty string.
     */
    public static ArrayList StrToArray(String str,String separator)
    {
        int to = 0;
        int from = 0;
        ArrayList arr = new ArrayList();
        while ((to = str.indexOf(separator, from)) != -1)
        {
            arr.add(str.substring(from, to));
            // from is set to one past the start of the separator, which steps over a one-character
            // separator such as the ; used above.
            from = ++to;
        }
        // Everything after the last separator becomes the final element, or the whole string when
        // there is no separator.
        arr.add(str.substring(from,str.length()));
        return arr;
    }
}
