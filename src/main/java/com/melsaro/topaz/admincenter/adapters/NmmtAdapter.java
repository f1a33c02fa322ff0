package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.adapters.nmmt.NmmtProfile;
import com.melsaro.topaz.admincenter.adapters.nmmt.types.NmmtCommonInfo;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtFactory;
import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.text.ParseException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 *  Adapter class used to hook up between the Nmmt
 * Bizprocess module and the AC application.
 */
public class NmmtAdapter
{
  /**
   * Static helper: each call creates its own remote object and releases it in finally.
   */
  private static Category _category = Log4jCategoryFactory.getInstance(NmmtAdapter.class);

  /**
   * Get an instance of the NmmtTBP remote object
   *
   * @return instance of the NmmtTBP remote object
   * @exception RemoteException if a remote error occurred
   */
 static NmmtTBP getNmmtTBPObject()
    throws RemoteException
  {
    // Every creation failure is wrapped as RemoteException, so callers only handle the remote
    // case.
    try
    {
      return NmmtFactory.create();
    } catch(NamingException e) {
      throw new RemoteException(e.getMessage(),e);
    } catch(CreateException e) {
      throw new RemoteException(e.getMessage(),e);
    } catch(RemoteException e) {
      // A RemoteException is wrapped again rather than rethrown, which adds one cause level.
      throw new RemoteException(e.getMessage(),e);
    } catch(ClassNotFoundException e) {
      throw new RemoteException(e.getMessage(),e);
    } catch(IllegalAccessException e) {
      throw new RemoteException(e.getMessage(),e);
    } catch(InstantiationException e) {
      throw new RemoteException(e.getMessage(),e);
    }
  }

  /**
   * Get nmmt profile by id. Covert the returned response from the bizprocess
   * to NmmtProfile
   *
   * @param profileId The nmmt profile id.
   * @return NmmtProfile Object.
   * @exception TMCFailureException if a TMC error occurred
   * @exception IllegalDataException if the data conversion went wrong
   * @exception ProfileInstanceCreationNotAllowedException if the profile instance creation is not allowed
   * @exception RemoteException if a remote error occurred
   */
  public static NmmtProfile getNmmtProfile(int profileId)
    throws TMCFailureException,IllegalDataException,
           ProfileInstanceCreationNotAllowedException,
           RemoteException
  {
	NmmtTBP oNmmt = null;
	try
	{
	    oNmmt = getNmmtTBPObject();
    	TMCResponse tmcRes = oNmmt.getProfile(profileId) ;
    	if (tmcRes.isFailure())
    	{
      		String errMsg = "NmmtAdapter:getNmmtProfile Failed to retrieve nmmt profile id=" + profileId + "\n" + ((TMCResponseFailure)tmcRes).getDescription();
      		throw new TMCFailureException(errMsg);
    	}

    	// The response value is expected to be an XML string. Any other type fails the cast.
    	Element oProfileElm = XMLUtil.getXMLFromString((String)tmcRes.getRetVal()) ;

    	// The check avoids serializing the XML back to a string when debug logging is off.
    	if (_category.isDebugEnabled())
    	{
      	   _category.debug("NmmtAdapter:getNmmtProfile got XML for profile id=" + profileId + " XML:" + XMLUtil.getXMLString(oProfileElm));
    	}

		// The general profile is fetched by a separate call and then filled in from the NMMT XML,
		// so the two lookups are not atomic.
		NmmtProfile retProf = new NmmtProfile(ProfileAdapter.getProfile(profileId));
    	retProf.buildFromXML(oProfileElm);

    return retProf;

  	}catch(InstantiationException e) {
		throw new RemoteException(e.getMessage(), e);
	} catch (java.lang.IllegalAccessException e) {
		throw new RemoteException(e.getMessage(), e);
	} catch(ClassNotFoundException e) {
		throw new RemoteException(e.getMessage(), e);
	} catch (NamingException e) {
  		throw new RemoteException(e.getMessage(),e);
	} catch (CreateException e) {
  		throw new RemoteException(e.getMessage(),e);
    } catch (TACException e) {
      // Only the message is kept, so the original TACException cause is lost.
      throw new TMCFailureException(e.getMessage());
    } finally {
      // Releases the bean on every path, including when creation failed and oNmmt is still null.
      AdaptersUtil.removeEJBObject(oNmmt, _category);
    }
  }

	/**
	   * Set nmmt profile from NmmtProfile Object.
	   *
	   * @param oProfile The nmmt profile to save
	   * @exception RemoteException if a remote error occurred
	   */
  public static void setNmmtProfile(NmmtProfile oProfile)
    throws RemoteException, TMCDAOException, ParseException
  {
	NmmtTBP oNmmt = null;
    try{
      oNmmt = getNmmtTBPObject();

      Document oDoc = XMLUtil.newXMLDocument();
      // The profile writes itself into a fresh document, and that document's root is then sent as
      // a string.
      oProfile.addToXML(oDoc);
      String sNmmtXmlFormat =  XMLUtil.getXMLString(oDoc.getDocumentElement());

      // The response from setProfileFromString is ignored, so a failure reported through it is not
      // surfaced to the caller.
      oNmmt.setProfileFromString(sNmmtXmlFormat,false);
    }
    finally
	{
		AdaptersUtil.removeEJBObject(oNmmt, _category);
    }
  }

  /**
   * Get nmmt common info (using "NmmtCommonInfo" class).
   *
   * @return NmmtCommonInfo object
   * @exception IllegalDataException if a data conversion went wrong.
   * @exception RemoteException if a remote error occurred
   */
  public static NmmtCommonInfo getNmmtCommonInfo()
    throws IllegalDataException,TMCFailureException,RemoteException
  {
	NmmtTBP oNmmt = null;
    try {
      oNmmt = getNmmtTBPObject();
      TMCResponse tmcRes = oNmmt.getNmmtCommonInfo() ;
      if (tmcRes.isFailure())
      {
          String errMsg = "NmmtAdapter:getNmmtCommonInfo Failed to retrieve nmmt common info.\n" + ((TMCResponseFailure)tmcRes).getDescription();
          throw new TMCFailureException(errMsg);
      }
      Element oCommonInfoElm = XMLUtil.getXMLFromString((String)tmcRes.getRetVal()) ;

	    if (_category.isDebugEnabled())
	    {
	     	_category.debug("NMMTAdapter:getNmmtCommonInfo got XML:" + XMLUtil.getXMLString(oCommonInfoElm));
	    }
      // No caching: each call makes a remote round trip and parses the XML again.
      return new NmmtCommonInfo(oCommonInfoElm);
    } finally {
		AdaptersUtil.removeEJBObject(oNmmt, _category);
    }
  }
}
