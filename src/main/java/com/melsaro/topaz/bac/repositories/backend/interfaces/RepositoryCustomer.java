/*
 * Declares per-customer element access: fetch, save or delete one element by id, list all elements
 * or ids, and read globals.
 */
package com.melsaro.topaz.bac.repositories.backend.interfaces;

import java.util.Collection;

public interface RepositoryCustomer
{

    public Object getElement(Object elementId);

    public String getGlobal(Object globalId);

    public Collection getAllElements();

    public void deleteElement(Object elementId);

    public boolean saveElement(Object element);

    public Collection getAllElementIds();

}
