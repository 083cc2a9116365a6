/*
 * Bridges GeckoView's login autocomplete to the app's password store. Per-domain fetches are gated
 * by the SAVEPW preference and run PassWordUtil.getPw on the GeekThreadPool, completing a
 * GeckoResult that is returned before the lookup finishes. When a login is saved, the delegate
 * looks up any stored entry for the same host and username. If the page submitted no password, the
 * stored one is reused before the entry goes to PassWordUtil.addPw.
 */
package com.norvanex.modulewebgecko.delegate;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.AutoFillProviderWrapper;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;

public class YjAutocompleteStorageDelegate implements Autocomplete.StorageDelegate {
    /**
     * Backs the fetch that takes no domain, which returns its values as an array; a new delegate
     * starts with an empty map, so that fetch then resolves to a zero-length array.
     */
    private Map<String, Autocomplete.LoginEntry> mStorage;

    public YjAutocompleteStorageDelegate() {
        mStorage = new HashMap<>();
    }

    @Override
    public GeckoResult<Autocomplete.LoginEntry[]> onLoginFetch() {
        return GeckoResult.<Autocomplete.LoginEntry[]>fromValue(mStorage.values().toArray(new Autocomplete.LoginEntry[0]));
    }

    @Override
    public GeckoResult<Autocomplete.LoginEntry[]> onLoginFetch(String domain) {
        // SAVEPW defaults to true when unset; when it reads false the fetch resolves at once to an
        // empty array, so Gecko is offered no saved logins.
        boolean readpwbool = UserPreference.read("SAVEPW", true);
        if (!readpwbool) {
            return GeckoResult.fromValue(new Autocomplete.LoginEntry[0]);
        }
        // The result is returned uncompleted and finished later on the pool thread, so the
        // password lookup never runs on the calling thread.
        final GeckoResult<Autocomplete.LoginEntry[]> loginEntryGeckoResult = new GeckoResult<>();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Autocomplete.LoginEntry[] loginEntries = PassWordUtil.getPw(domain);
                    loginEntryGeckoResult.complete(loginEntries);
                } catch (Exception e) {
                    // A failed lookup still completes the result, with an empty array, so Gecko's
                    // pending fetch is not left waiting.
                    loginEntryGeckoResult.complete(new Autocomplete.LoginEntry[0]);
                }
            }
        });

        return loginEntryGeckoResult;
    }

    @Override
    public void onLoginUsed(Autocomplete.LoginEntry login, @Autocomplete.UsedField int usedFields) {
    }

    @Override
    public void onLoginSave(Autocomplete.LoginEntry login) {
        // deleteList is emptied before every save, whatever happens to the entry afterwards.
        PassWordUtil.deleteList.clear();
        try {
            // The host is taken from the form's action origin, or from the page origin when the
            // action origin is empty.
            String formActiorOrHost = "";
            if (!TextUtils.isEmpty(login.formActionOrigin)) {
                formActiorOrHost = login.formActionOrigin;
            } else {
                formActiorOrHost = login.origin;
            }

            String resultPassWord = login.password;
            String resultHost = UrlUtils.getHost(formActiorOrHost);
            // The stored-entry lookup needs both a host and a username; without either, the entry
            // reaches addPw exactly as Gecko sent it.
            if (!TextUtils.isEmpty(resultHost) && !TextUtils.isEmpty(login.username)) {
                AutoFillBean autoFillBean = AutoFillProviderWrapper.getByHostAndAccount(resultHost, login.username);
                if (autoFillBean != null) {
                    String mayPw = autoFillBean.getPassword();
                    // The stored password fills in only when none is submitted; a submitted
                    // password is saved as given. All other fields are copied unchanged.
                    if (!TextUtils.isEmpty(mayPw) && TextUtils.isEmpty(login.password)) {
                        resultPassWord = mayPw;
                        login = new Autocomplete.LoginEntry.Builder()
                                .origin(login.origin)
                                .username(login.username)
                                .formActionOrigin(login.formActionOrigin)
                                .password(resultPassWord)
                                .guid(login.guid)
                                .httpRealm(login.httpRealm)
                                .build();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // This call sits outside the try, so a failed lookup still saves the entry, unchanged.
        PassWordUtil.addPw(login);
    }
}
