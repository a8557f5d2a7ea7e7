/*
 * Resolves a sports match to a live channel by fuzzy name matching and starts the live player on
 * it. onCreate takes a channel name from the launching intent, picks the highest-scoring live
 * channel for it and finishes in every case, so the activity shows no screen of its own. The
 * nested bridge gives page script a second entry that takes a match as JSON, tried entry by entry
 * and then by team and competition names. A channel is opened by storing its category and channel
 * positions in preferences, not in the intent, and then starting the TV or mobile live activity.
 */
package com.draritec.ibo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.draritec.ibo.activities.mobile.LiveMobileActivity;
import com.draritec.ibo.apps.Constants;
import com.draritec.ibo.apps.LTVApp;
import com.draritec.ibo.helper.GetSharedInfo;
import com.draritec.ibo.helper.PreferenceHelper;
import com.draritec.ibo.helper.RealmController;
import com.draritec.ibo.models.CategoryModel;
import com.draritec.ibo.models.EPGChannel;

import io.realm.RealmResults;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class XplaySportsActivity extends Activity {
    private WebView webView;
    /**
     * Volatile because the bridge writes it from the WebView's script thread while onKeyDown reads
     * it on the UI thread.
     */
    volatile boolean modalOpen;

    public final class GameBridge {
        @JavascriptInterface
        public void openGame(final String gameJson) {
            // Posted to the UI thread because handling ends in a Toast or startActivity, both of
            // which touch the UI.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleGameJson(gameJson);
                }
            });
        }

        @JavascriptInterface
        public void setModalOpen(boolean open) {
            modalOpen = open;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String direct = intent.getStringExtra("ibo_direct_channel");
            // An empty extra is treated like a missing one and falls through to the plain finish
            // below.
            if (direct != null && direct.length() != 0) {
                EPGChannel directChannel = findBestChannel(direct);
                if (directChannel != null) {
                    openChannel(directChannel);
                    // Finishing right after startActivity leaves the live activity on top without
                    // this one in the back stack.
                    finish();
                    return;
                } else {
                    showMessage("Nenhum canal encontrado para este jogo.");
                    finish();
                    return;
                }
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Errors during teardown are swallowed so super.onDestroy always runs.
        try {
            if (webView != null) {
                webView.removeJavascriptInterface("Android");
                webView.loadUrl("about:blank");
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open modal first, then steps back in WebView history.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (modalOpen && webView != null) {
            webView.loadUrl("javascript:hideChannelModal();");
            return true;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleGameJson(String json) {
        try {
            // A null payload becomes an empty object, which skips the channel list, builds a blank
            // query and ends in the not-found message.
            JSONObject root = new JSONObject(json == null ? "{}" : json);
            JSONArray canais = root.optJSONArray("canais");
            if (canais != null) {
                for (int i = 0; i < canais.length(); i++) {
                    JSONObject c = canais.optJSONObject(i);
                    if (c != null) {
                        // Prefers "nome", then "name", then "title"; the first listed entry whose
                        // name scores a match is opened and the rest are ignored.
                        String name = firstNonEmpty(c.optString("nome", ""), c.optString("name", ""), c.optString("title", ""));
                        EPGChannel ch = findBestChannel(name);
                        if (ch != null) {
                            openChannel(ch);
                            return;
                        }
                    }
                }
            }
            // Team names from a nested "times" object override the top-level "time1"/"time2"; when
            // a nested entry has no "nome", the top-level value is kept.
            String competicao = root.optString("competicao", "");
            String time1 = root.optString("time1", "");
            String time2 = root.optString("time2", "");
            JSONObject times = root.optJSONObject("times");
            if (times != null) {
                JSONObject t1 = times.optJSONObject("time1");
                JSONObject t2 = times.optJSONObject("time2");
                if (t1 != null) {
                    time1 = t1.optString("nome", time1);
                }
                if (t2 != null) {
                    time2 = t2.optString("nome", time2);
                }
            }
            // Joins the teams and competition into one query, e.g. "Flamengo Vasco Carioca", so
            // each word scores as its own token.
            EPGChannel teamChannel = findBestChannel(time1 + " " + time2 + " " + competicao);
            if (teamChannel != null) {
                openChannel(teamChannel);
            } else {
                showMessage("Nenhum canal encontrado para este jogo.");
            }
        } catch (Throwable e) {
            showMessage("Nao foi possivel abrir este jogo.");
        }
    }

    private void openChannel(EPGChannel channel) {
        try {
            Class<?> activityClass;
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            // Runs before LTVApp.live_categories_filter is read, so the positions below are
            // computed against the list present after this call.
            Constants.getLiveGroupModels(preferenceHelper.getSharedPreferenceInvisibleLiveCategories(), this);
            List<CategoryModel> liveCategories = LTVApp.live_categories_filter;
            boolean isM3U = preferenceHelper.getSharedPreferenceISM3U();
            int categoryPos = 0;
            int channelPos = 0;
            // If no category matches, categoryPos stays 0 and the first category is used; an empty
            // category list makes get(0) throw, which ends in the error toast.
            if (!isM3U) {
                // last matching category id wins
                String categoryID = channel.getCategory_id();
                for (int i = 0; i < liveCategories.size(); i++) {
                    if (liveCategories.get(i).getId().equalsIgnoreCase(categoryID)) {
                        categoryPos = i;
                    }
                }
            } else {
                // first matching category name wins
                String categoryName = channel.getCategory_name();
                for (int i = 0; i < liveCategories.size(); i++) {
                    if (liveCategories.get(i).getName().equalsIgnoreCase(categoryName)) {
                        categoryPos = i;
                        break;
                    }
                }
            }
            // The channel position is an index into this category's list in the stored live order,
            // so it must be taken from the same query the player will show.
            RealmResults<EPGChannel> channelsBySub = RealmController.with().getLiveChannelsByCategory(liveCategories.get(categoryPos), "", isM3U, preferenceHelper.getSharedPreferenceLiveOrder());
            String channelName = channel.getName();
            // Last case-insensitive name match wins; with no match channelPos stays 0, the first
            // channel of the category.
            for (int i = 0; i < channelsBySub.size(); i++) {
                if (channelsBySub.get(i).getName().equalsIgnoreCase(channelName)) {
                    channelPos = i;
                }
            }
            preferenceHelper.setSharedPreferenceCategoryPos(categoryPos);
            preferenceHelper.setSharedPreferenceChannelPos(channelPos);
            if (GetSharedInfo.isTVDevice(this)) {
                activityClass = LiveActivity.class;
            } else {
                activityClass = LiveMobileActivity.class;
            }
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("is_full", true);
            startActivity(intent);
        } catch (Throwable e) {
            showMessage("Nao foi possivel abrir o canal.");
        }
    }

    /**
     * Scans every live channel and keeps the highest score; ties keep the earlier channel because
     * the comparison is strict.
     */
    private EPGChannel findBestChannel(String rawName) {
        String query = normalize(rawName);
        // A name that normalizes to nothing returns null before touching the database.
        if (query.length() == 0) {
            return null;
        }
        PreferenceHelper helper = new PreferenceHelper(this);
        RealmResults<EPGChannel> channels = RealmController.with().getLiveChannelsByKey("", helper.getSharedPreferenceISM3U());
        EPGChannel best = null;
        int bestScore = Integer.MIN_VALUE;
        for (int i = 0; i < channels.size(); i++) {
            EPGChannel current = channels.get(i);
            int score = scoreChannel(query, normalize(current.getName()));
            if (score > bestScore) {
                bestScore = score;
                best = current;
            }
        }
        // Below 900 counts as no match, e.g. "sportv 2" against "sportv 3" scores 520 + 2200 −
        // 4200 = −1480 and is rejected, while an unscored candidate stays at Integer.MIN_VALUE.
        return bestScore < 900 ? null : best;
    }

    /**
     * Both arguments must already be normalized. Worked example: "sportv 2" against "sportv 2 hd"
     * gets 5200 phrase + 2200 prefix + 520 word + 2200 all-hit + 2600 number + 90 hd = 12810.
     */
    private static int scoreChannel(String query, String candidate) {
        if (candidate.length() == 0 || isBadChannelName(candidate)) {
            return Integer.MIN_VALUE;
        }
        int score = 0;
        // An exact match also passes the phrase test below, so it totals at least 17200 before
        // token scoring.
        if (candidate.equals(query)) {
            score = 12000;
        }
        if (containsPhrase(candidate, query)) {
            score += 5200;
        }
        // The trailing space keeps an exact match from also earning this bonus and requires a word
        // boundary after the query.
        if (candidate.startsWith(query + " ")) {
            score += 2200;
        }
        // Single-character tokens such as "2" are not useful, so numbers count only through
        // extractRelevantNumber.
        String[] tokens = query.split(" ");
        int usefulTokens = 0;
        int hits = 0;
        for (String token : tokens) {
            if (isUsefulToken(token)) {
                usefulTokens++;
                if (containsWord(candidate, token)) {
                    score += 520;
                    hits++;
                } else if (candidate.indexOf(token) >= 0) {
                    score += 180;
                    hits++;
                }
            }
        }
        // A candidate sharing no useful token with the query is excluded outright, whatever phrase
        // bonus it earned.
        if (usefulTokens == 0 || hits == 0) {
            return Integer.MIN_VALUE;
        }
        if (hits == usefulTokens) {
            score += 2200;
        } else {
            // Each missed token costs 750, e.g. one hit of two by substring only gives 180 − 750 =
            // −570.
            score -= (usefulTokens - hits) * 750;
        }
        int queryNumber = extractRelevantNumber(query);
        int candidateNumber = extractRelevantNumber(candidate);
        if (queryNumber > 0) {
            if (candidateNumber == queryNumber) {
                score += 2600;
            } else if (candidateNumber > 0) {
                score -= 4200;
            }
        } else if (query.indexOf("sportv") >= 0 || query.indexOf("espn") >= 0) {
            if (candidateNumber == 0) {
                score += 600;
            } else if (candidateNumber == 1) {
                score += 520;
            } else {
                score -= candidateNumber * 160;
            }
        }
        // When the query names a quality, a matching candidate gains 850 and a different one loses
        // 650; otherwise a labelled candidate gets a small tiebreak bonus.
        String qq = quality(query);
        String cq = quality(candidate);
        if (qq.length() > 0) {
            if (qq.equals(cq)) {
                score += 850;
            } else if (cq.length() > 0) {
                score -= 650;
            }
        } else if ("fhd".equals(cq)) {
            score += 120;
        } else if ("hd".equals(cq)) {
            score += 90;
        } else if ("sd".equals(cq)) {
            score += 25;
        }
        // Backup feeds lose 200 so the main feed wins an otherwise equal score.
        if (candidate.indexOf("backup") >= 0 || candidate.indexOf("alternativo") >= 0 || candidate.indexOf("reserva") >= 0) {
            score -= 200;
        }
        return score;
    }

    /**
     * Plain substring checks, so any name containing one of these words, e.g. "cinemax", is never
     * chosen.
     */
    private static boolean isBadChannelName(String name) {
        return name.indexOf("xxx") >= 0 || name.indexOf("adult") >= 0 || name.indexOf("porno") >= 0 || name.indexOf("porn") >= 0 || name.indexOf("kids") >= 0 || name.indexOf("junior") >= 0 || name.indexOf("desenho") >= 0 || name.indexOf("anime") >= 0 || name.indexOf("hbo") >= 0 || name.indexOf("telecine") >= 0 || name.indexOf("cinema") >= 0 || name.indexOf("filmes") >= 0 || name.indexOf("24 horas") >= 0;
    }

    /**
     * Tokens shorter than two characters and common filler words carry no matching weight.
     */
    private static boolean isUsefulToken(String token) {
        return token != null && token.length() >= 2 && !"br".equals(token) && !"tv".equals(token) && !"canal".equals(token) && !"canais".equals(token) && !"ao".equals(token) && !"vivo".equals(token) && !"online".equals(token) && !"plus".equals(token);
    }

    /**
     * Checked in this order, so a name carrying both "hd" and "4k" reads as "hd".
     */
    private static String quality(String s) {
        if (containsWord(s, "fhd") || containsWord(s, "fullhd")) {
            return "fhd";
        }
        if (containsWord(s, "hd")) {
            return "hd";
        }
        if (containsWord(s, "sd")) {
            return "sd";
        }
        if (containsWord(s, "4k") || containsWord(s, "uhd")) {
            return "4k";
        }
        return "";
    }

    /**
     * Padding both sides with spaces finds whole words only, e.g. "hd" in "sportv hd" but not in
     * "hdtv".
     */
    private static boolean containsWord(String text, String word) {
        return (" " + text + " ").indexOf(" " + word + " ") >= 0;
    }

    // first space-separated number between 1 and 20, or 0
    private static int extractRelevantNumber(String s) {
        // Each part failing to parse is skipped; "0" and numbers above 20 are skipped too.
        String[] parts = s.split(" ");
        for (int i = 0; i < parts.length; i++) {
            try {
                int number = Integer.parseInt(parts[i]);
                if (number >= 1 && number <= 20) {
                    return number;
                }
            } catch (Throwable e) {
            }
        }
        return 0;
    }

    private static boolean containsPhrase(String text, String phrase) {
        return (" " + text + " ").indexOf(" " + phrase + " ") >= 0;
    }

    /**
     * Lowercases, strips accents, maps known spelling variants, then collapses every run of
     * non-alphanumerics to one space, e.g. "SporTV² – HD" becomes "sportv hd".
     */
    private static String normalize(String s) {
        if (s == null) {
            return "";
        }
        String text = s.toLowerCase(Locale.US);
        try {
            text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        } catch (Throwable e) {
        }
        // Aliases are replaced before punctuation is collapsed, so only a literal "sport tv" with
        // a space is joined to "sportv".
        return text.replace("premium", "premiere").replace("sporv", "sportv").replace("sport tv", "sportv").replace("caze tv", "cazetv").replaceAll("[^a-z0-9]+", " ").trim().replaceAll("\\s+", " ");
    }

    private void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Blank-only strings count as empty, but the third value is returned as is, with null becoming
     * "".
     */
    private static String firstNonEmpty(String a, String b, String c) {
        if (a != null && a.trim().length() > 0) {
            return a;
        }
        if (b != null && b.trim().length() > 0) {
            return b;
        }
        return c == null ? "" : c;
    }
}
