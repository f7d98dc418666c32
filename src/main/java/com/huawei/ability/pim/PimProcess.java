/*
 * Collects name and phone-number pairs from every contact list on the device through the JSR 75
 * PIM API, and reports whether that API is present at all. getPhoneNumber rebuilds the shared data
 * vector on each call and opens each list read-only in turn. It returns that same vector, or null
 * when anything fails; isPimSupport is the quick check to make first.
 */
package com.huawei.ability.pim;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

public class PimProcess {

    /**
     * Holds String[2] entries of {name, number}; replaced with a new vector at the start of each
     * getPhoneNumber call, so a vector returned earlier is not refilled by later calls.
     */
    Vector data = new Vector();

    public PimProcess() {}

    public Vector getPhoneNumber() {
        Vector vector = null;
        PIMList onepimlist = null;
        data = new Vector();
        try {
            // Each list name is opened and closed in turn; on a failure the catch closes only the
            // list still held in onepimlist, the last one opened.
            String aStrName[] = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
            for(int j = 0; j < aStrName.length; j++) {
                onepimlist = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, aStrName[j]);
                Enumeration enumeration = onepimlist.items();
                while(enumeration.hasMoreElements()) {
                    PIMItem pimitem = (PIMItem)enumeration.nextElement();
                    // Items from a list without TEL support add nothing; one entry is added per
                    // phone value, so a contact with two numbers yields two pairs with the same
                    // name.
                    if(onepimlist.isSupportedField(Contact.TEL)) {
                        for(int i = 0; i < pimitem.countValues(Contact.TEL); i++) {
                            String name = null;
                            String number = pimitem.getString(Contact.TEL, i);
                            // The display name is chosen by priority: the first FORMATTED_NAME
                            // value, else the family and given parts of the first NAME array, else
                            // the number itself.
                            if((onepimlist.isSupportedField(Contact.FORMATTED_NAME)) && (pimitem.countValues(Contact.FORMATTED_NAME) > 0)) {
                                name = pimitem.getString(Contact.FORMATTED_NAME, 0);
                            } else if((onepimlist.isSupportedField(Contact.NAME)) && (pimitem.countValues(Contact.NAME) > 0)) {
                                if(((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_FAMILY] == null) && ((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_GIVEN] != null)) {
                                    name = (pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_GIVEN];
                                } else if(((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_FAMILY] != null) && ((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_GIVEN] == null)) {
                                    name = (pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_FAMILY];
                                } else if(((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_FAMILY] != null) && ((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_GIVEN] != null)) {
                                    // When both parts are present they are joined family first
                                    // with no separator: family "A" and given "B" give "AB".
                                    name = new StringBuffer().append((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_FAMILY]).append((pimitem.getStringArray(Contact.NAME, 0))[Contact.NAME_GIVEN]).toString();
                                }
                            }
                            String s_data[] = new String[2];
                            // With no usable name the number stands in, so the name is null only
                            // when the number is, and such a pair is skipped.
                            if(name == null)
                                name = number;
                            if((name != null) && (number != null))
                            {
                              s_data[0] = name;
                              s_data[1] = number;
                              data.addElement(s_data);
                            }
                        }
                    }
                }
                onepimlist.close();
            }
            vector = data;
        } catch(Exception e) {
            // Any exception discards the pairs gathered so far: the caller gets null rather than a
            // partial list, though the data field still refers to them.
            vector = null;
            if(onepimlist != null) {
                try {
                    onepimlist.close();
                } catch(Exception e2) {
                }
            }
        }
        return vector;

    }

    public boolean isPimSupport() {
        boolean isSupport = false;
        try{
            // Support is judged only by whether this system property is set; its value is not
            // checked.
            String pimVersion = System.getProperty("microedition.pim.version");
            if (pimVersion != null)
               isSupport = true;
        }
        catch (Exception e){

        }

        return isSupport;
    }

}
