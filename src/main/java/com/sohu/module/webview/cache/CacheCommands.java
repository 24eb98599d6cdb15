/*
 * Text commands for inspecting and controlling the offline web cache from inside an InkWebView.
 * isCommand screens input by prefix and getAllowedCommands lists sample inputs. executeCommand
 * lowercases the text, splits it on spaces and switches on the first word. It then acts on the
 * CacheManager singleton, the web cache directory or the view, and reports each handled outcome,
 * including a caught exception, through the optional callback. The recursive listing uses a static
 * indent counter shared by every call, so two listings must not run at the same time.
 */
package com.sohu.module.webview.cache;

import android.text.TextUtils;

import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.webview.WebViewManager;
import com.sohu.module.webview.ui.widget.InkWebView;

import java.io.File;

public final class CacheCommands {

    public interface CommandCallback{
        /**
         * Receives the normalized command text, whether it succeeded, and a short status message.
         */
        void onResult(String command,boolean isSuccess,String msg);
    }

    /**
     * Checks the prefix without regard to case after trimming, so "LS -r" and also "echoes" pass,
     * while null or empty text gives false.
     */
    public static boolean isCommand(String command) {
        if (TextUtils.isEmpty(command)) return false;
        command = command.trim().toLowerCase();
        return command.startsWith("echo")
                || command.startsWith("ls")
                || command.startsWith("rm")
                || command.startsWith("update")
                || command.startsWith("proxy");
    }

    /**
     * Sample inputs: the first two entries are page addresses rather than commands, and the rest
     * are command strings with their flags.
     */
    public static String[] getAllowedCommands() {
        return new String[] {
                "http://soft.imtt.qq.com/browser/tes/feedback.html",
                InkConfig.serverUrl("https://h5.app.example/webview/view/demo/"),
                "echo",
                "echo -f /club2-h5/index.html",
                "ls",
                "ls -r",
                "rm",
                "clear",//清除webView缓存
                "update",
                "proxy -o",
                "proxy -c"
        };
    }

    public static void executeCommand(InkWebView webView, String command, CacheCommands.CommandCallback callback) {
        try {
            if (TextUtils.isEmpty(command) && callback != null) {
                callback.onResult(command,false,"");
                return;
            }

            // Flags are lowercased too, so "LS -R" becomes "ls -r" and triggers the recursive
            // listing. With no space, the whole text is the name and cmdArray stays null, which
            // each branch checks before reading flags.
            command = command.trim().toLowerCase();
            String[] cmdArray = null;
            String cmdName = command;
            if (command.contains(" ")) {
                cmdArray = command.split(" ");
                cmdName = cmdArray[0];
            }


            CacheManager instance = CacheManager.getInstance();
            // The current URL is captured before anything new loads, so each generated page can be
            // loaded with it as the history URL.
            String lastUrl = webView.getUrl();
            StringBuffer sb = new StringBuffer();
            switch (cmdName) {
                case "echo"://原生测试
                    sb.setLength(0);

                    // echo shows the stored H5 config string as the page body, and it needs
                    // WebViewManager's context to be set first.
                    String jsonAssets = InkPreferences.getInstance(WebViewManager.getInstance().context)
                            .get("sp_key_h5_config", String.class);
                    boolean isTestFrame = false;
                    if (cmdArray != null) {
                        for (int i =0;i < cmdArray.length; i++) {
                            // -f takes the next token as a path under the web cache directory and
                            // loads it as a file URL instead of the config page. For example,
                            // "echo -f /club2-h5/index.html" loads that file from the cache root.
                            if (cmdArray[i].equals("-f")) {
                                //验证本地帧移是否生效
                                String url = "file://" + FileUtils.getWebCachePath(webView.getContext()) + cmdArray[i + 1];
                                webView.loadUrl(url);
                                isTestFrame = true;
                                break;
                            }
                        }
                    }

                    if (!isTestFrame) {
                        String js = sb.append("<html>")
                                .append("<meta charset=\"UTF-8\">")
                                .append("<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1,maximum-scale=1,user-scalable=no\">")
                                .append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge, chrome=1\">")
                                .append("<meta http-equiv=\"pragma\" content=\"no-cache\">")
                                .append("<meta http-equiv=\"cache-control\" content=\"no-store, must-revalidate\">")
                                .append("<meta http-equiv=\"expires\" content=\"0\">")
                                .append("</head>")
                                .append("<body>").append(jsonAssets)
                                .append("</body>")
                                .append("</html>").toString();

                        // The base URL lets relative links in the generated page resolve against
                        // the server, and lastUrl keeps the previous page as the history entry.
                        webView.loadDataWithBaseURL(InkConfig.serverUrl("https://h5.app.example"), js, "text/html", "UTF-8", lastUrl);
                    }
                    if (callback != null)
                        callback.onResult(command,true,"is running finish");
                    break;
                case "ls"://文件测试
                    sb.setLength(0);
                    File file = new File(FileUtils.getWebCachePath(webView.getContext()));
                    boolean recursive = false;
                    if (cmdArray != null) {
                        for (String partCmd : cmdArray) {
                            if (partCmd.equals("-r")) {
                                recursive = true;
                                break;
                            }
                        }
                    }

                    sb.append("<html>")
                            .append("<meta charset=\"UTF-8\">")
                            .append("<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1,maximum-scale=1,user-scalable=no\">")
                            .append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge, chrome=1\">")
                            .append("<meta http-equiv=\"pragma\" content=\"no-cache\">")
                            .append("<meta http-equiv=\"cache-control\" content=\"no-store, must-revalidate\">")
                            .append("<meta http-equiv=\"expires\" content=\"0\">");
                    sb.append("<title>cache/</title>");
                    sb.append("</head>")
                            .append("<body>");
                    // Resetting the counter before the walk makes the root start at margin zero
                    // even if an earlier walk stopped part-way through an exception.
                    if (recursive) {
                        indentLevel = 0;
                        appendFileTree(file, sb);
                    } else {
                        // Without -r, only the names of direct children of the cache root are
                        // shown, joined by line breaks.
                        sb.append(TextUtils.join("<br/>", file.list()));
                    }

                    sb.append("</body>")
                            .append("</html>");
                    webView.loadDataWithBaseURL(InkConfig.serverUrl("https://h5.app.example"), sb.toString(), "text/html", "UTF-8", lastUrl);
                    if (callback != null)
                        callback.onResult(command,true,"is running finish");
                    break;
                case "rm":
                    // rm clears the manager's state first and then deletes the cache directory, so
                    // the state no longer refers to files that are gone.
                    instance.reset();
                    instance.deleteCacheDir();
                    if (callback != null)
                        callback.onResult(command,true,"is running finish");
                    break;
                case "update":
                    //重置,并加载配置
                    instance.reset();
                    instance.deleteCacheDir();
                    // update does the same as rm and then starts an asynchronous reload, which is
                    // why its callback reports "is running" before the reload has finished.
                    instance.refreshAsync();
                    if (callback != null)
                        callback.onResult(command,true,"is running");
                    break;
                case "proxy":
                    // The first -o or -c token wins. With neither flag the setting is left
                    // unchanged and the callback only reports the current state.
                    if (cmdArray != null) {
                        for (String partCmd : cmdArray) {
                            if (partCmd.equals("-o")) {
                                instance.proxyOpen = true;
                                break;
                            }
                            if (partCmd.equals("-c")) {
                                instance.proxyOpen = false;
                                break;
                            }
                        }
                    }
                    if (callback != null)
                        callback.onResult(command,true,"proxy is "+(instance.proxyOpen ? "open" : "close"));
                    break;
                case "clear":
                    // Empties the WebView's own cache, disk files included, and leaves the offline
                    // package directory untouched.
                    webView.clearCache(true);
                    if (callback != null)
                        callback.onResult(command,true,"webview cache is clear ");
                    break;
                default:
                    if (callback != null) {
                        callback.onResult(command,false,"unSupport sh key");
                    }
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception from a branch is reported as a failure with "native crash" instead of
            // propagating to the caller.
            if (callback != null) {
                callback.onResult(command,false,"native crash");
            }
        }
    }

    /**
     * Depth of the directory currently being listed; appendFileTree raises it before visiting
     * children and lowers it afterwards.
     */
    private static int indentLevel = 0;

    private static void appendFileTree(File file, StringBuffer sb) {

        // Each entry is indented by depth times 15 px, so a file two directories below the root
        // gets margin-left 30px.
        sb.append("<div style=\"margin-left:" + indentLevel * 15 + "px;\"><span style=\"word-break:break-all;\">");
        sb.append("|-- ");
        sb.append(file.getName());
        sb.append("</span></div>");

        if (file.isDirectory()) {
            // Raising the depth before the children and lowering it after them returns siblings of
            // this directory to the parent's depth.
            indentLevel++;
            for (File child : file.listFiles())
                appendFileTree(child, sb);
            indentLevel--;
        }
    }


}
