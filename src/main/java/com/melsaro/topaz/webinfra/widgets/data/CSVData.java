package com.melsaro.topaz.webinfra.widgets.data;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.EnhString;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A data object read from a comma separated file whose first line holds the column titles.
 */
public class CSVData implements DataObject {
    private static Log CAT =
            LogFactory.getEasyLog(CSVData.class);

    private ArrayList datas = new ArrayList();
    private List m_titles;
    private HashMap titleIndexMap;


    /**
     * Reads the whole file at construction; a read or date parse failure throws
     * IllegalArgumentException.
     */
    public CSVData(String fileName, String[] types) {
        m_titles = new ArrayList();

        readCsv(fileName, types);

    }

    private void readCsv(String file, String[] types) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // The first line holds the column titles; an empty file gives a null line here.
            String tmp = reader.readLine();
            String tits[] = EnhString.split(tmp, ",");
            titleIndexMap = new HashMap();
            for (int i = 0; i < tits.length; i++) {
                m_titles.add(tits[i]);
                // A duplicated title maps to its last column, so lookup by title finds that one.
                titleIndexMap.put(tits[i], new Integer(i));
            }
            // Dates must be day first, for example 05/03/2020 is the fifth of March.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            while ((tmp = reader.readLine()) != null) {
                String dats[] = EnhString.split(tmp, ",");
                ArrayList row = new ArrayList(dats.length);
                for (int i = 0; i < dats.length; i++) {
                    // With no types every cell stays a String; otherwise types needs at least as
                    // many entries as the row has cells.
                    if (types == null || types[i].equals("String"))
                        row.add(dats[i]);
                    else if (types[i].equals("Number"))
                        row.add(new Double(dats[i]));
                    else if (types[i].equals("Date"))
                        row.add(df.parse(dats[i]));
                    else
                        row.add(dats[i]);
                }
                // Rows keep their own length, so a short row has fewer cells than there are
                // titles.
                datas.add(row);
            }
        } catch (IOException ie) {
            CAT.error("failed ", ie);
            throw new IllegalArgumentException("failed to read " + file, ie);
        } catch (ParseException pe) {
            CAT.error("failed ", pe);
            throw new IllegalArgumentException("failed to read " + file, pe);
        }

    }

    /**
     * Returns the object at the given row and column index.
     */
    public Object getObjectAt(int row, int col) {
        List arow = (List) datas.get(row);

        return arow.get(col);
    }


    /**
     * Returns the object at the given row and column title.
     */
    public Object getObjectAt(int row, String col) {
        // An unknown title has no entry in the map and fails on unboxing.
        int colIdx = ((Integer) titleIndexMap.get(col)).intValue();

        return getObjectAt(row, colIdx);
    }


    /**
     * get num of rows for this data object.
     * @return long
     */
    public long getNumOfRows() {
        return datas.size();
    }

    public List getColumnNames() {
        // Returns the live title list, so changes by the caller show in this object.
        return m_titles;
    }
}
