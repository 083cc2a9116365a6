package com.norvanex.geckomainbase.utils;

import com.example.moduledatabase.sql.model.AutoFillBean;

import java.util.ArrayList;
import java.util.List;

import browser.utils.PwCsvRiansTool;

import org.mozilla.geckoview.Autocomplete;

/**
 * Reads a password export CSV into Gecko logins. The rows are read by PwCsvRiansTool (its column
 * names and rules); each becomes a login of the row's site (protocol and host), both as page
 * and form origin.
 */
public class PwCsvTool {
    public static List<Autocomplete.LoginEntry> parseCsv(String csvFilePath) {
        List<Autocomplete.LoginEntry> logins = new ArrayList<>();
        for (AutoFillBean row : PwCsvRiansTool.parseCsv(csvFilePath)) {
            logins.add(new Autocomplete.LoginEntry.Builder()
                    .origin(row.getLogin_url())
                    .formActionOrigin(row.getLogin_url())
                    .username(row.getLogin_name())
                    .password(row.getPassword())
                    .build());
        }
        return logins;
    }
}
