package browser.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sql.model.AutoFillBean;
import com.norvanex.modulebase.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a password export CSV into autofill entries. Header names are case-insensitive. It accepts
 * url or login_uri, username or login_username, and password or login_password.
 */
public class PwCsvRiansTool {

    /**
     * A value as the exports write it between quotes: null is empty and a quote is doubled, which
     * removeQuotes undoes on import.
     */
    public static String csvField(String s) {
        return s == null ? "" : s.replace("\"", "\"\"");
    }

    // 去掉字符串开头和结尾的双引号
    private static String removeQuotes(String input) {
        // Removes at most one quote from each end. A lone " becomes empty. In a quoted value a
        // doubled quote stands for one quote, as the exports write it.
        boolean quoted = input.startsWith("\"");
        if (quoted) {
            input = input.substring(1);
        }
        if (input.endsWith("\"")) {
            input = input.substring(0, input.length() - 1);
        }
        return quoted ? input.replace("\"\"", "\"") : input;
    }

    // 提取CSV文件中的用户信息
    public static List<AutoFillBean> parseCsv(String csvFilePath) {
        List<AutoFillBean> credentials = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new FileReader(csvFilePath))) {
            // 读取标题行
            String headerLine = br.readLine();
            if (headerLine == null) {
                return credentials;
            }
            // 分析标题行，构建列索引映射
            Map<String, Integer> columnMap = getColumnMap(headerLine);

            // 逐行读取数据并提取信息
            String line;
            long lastId = 0;
            while ((line = br.readLine()) != null) {
                try {
                    // Splits on commas outside double quotes, so a quoted value may contain commas.
                    // A line with an odd number of quotes (older exports wrote a quote in a value
                    // undoubled) is split on every comma. Each physical line is one row.
                    String[] columns = line.split((line.length() - line.replace("\"", "").length()) % 2 == 0
                            ? ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)" : ","); // 按逗号分隔字段
                    String url = getColumnValue(columns, columnMap, "url").trim();
                    if (TextUtils.isEmpty(url)) {
                        url =  getColumnValue(columns, columnMap, "login_uri").trim();
                        // login_uri is only used when url is empty, and it is cut down to protocol
                        // and host.
                        url = UrlUtils.getProtocolAndHost(url);
                    }
                    // Rows without an http(s) URL, including empty ones, are skipped.
                    if(!url.startsWith("http")){
                        continue;
                    }
                    String formActionOrigin = UrlUtils.getProtocolAndHost(url);
                    if(!TextUtils.isEmpty(formActionOrigin))
                        url = formActionOrigin;
                    String username = getColumnValue(columns, columnMap, "username").trim();
                    if (TextUtils.isEmpty(username)) {
                        username =  getColumnValue(columns, columnMap, "login_username").trim();
                    }

                    String password = getColumnValue(columns, columnMap, "password").trim();
                    if (TextUtils.isEmpty(password)) {
                        password =   getColumnValue(columns, columnMap, "login_password").trim();
                    }

                    if (TextUtils.isEmpty(formActionOrigin)) {

                    }

                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        AutoFillBean autoFillBean = new AutoFillBean();
                        // The id comes from the clock, and is moved forward when rows are read
                        // within the same millisecond, so ids stay distinct.
                        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
                        autoFillBean.setS_id("_" + lastId);
                        autoFillBean.setUpdate_at(System.currentTimeMillis());
                        autoFillBean.setPassword(password);
                        String host = UrlUtils.getHost(url);
                                autoFillBean.setHost(host);
                        autoFillBean.setLogin_name(username);
                        autoFillBean.setLogin_url(url);
                        autoFillBean.setAuto_fill_type("auto_fill_passwd");
                        credentials.add(autoFillBean);
                    }
                } catch (Exception e) {
                    // A failing row is logged and the rest of the file is still read.
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // On a read error, including a missing file, the entries parsed so far are returned.
            e.printStackTrace();
        }

        return credentials;
    }

    // 分析标题行，构建列索引映射
    private static Map<String, Integer> getColumnMap(String headerLine) {
        // If a header name repeats, the later column index wins. Quotes are removed anywhere in
        // the name.
        Map<String, Integer> columnMap = new HashMap<>();
        String[] columns = headerLine.split(",");
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columns[i].trim().replace("\"", "");
            columnMap.put(columns[i].toLowerCase(), i); // 列名不区分大小写
        }
        return columnMap;
    }

    // 通过列索引获取字段值，并去除引号
    private static String getColumnValue(String[] columns, Map<String, Integer> columnMap, String columnName) {
        Integer columnIndex = columnMap.get(columnName.toLowerCase());
        // A missing column, or a row too short for it, gives "". split drops trailing empty
        // fields, which makes short rows common.
        String result = columnIndex != null && columnIndex < columns.length ? columns[columnIndex] : "";
        return removeQuotes(result);
    }

}
