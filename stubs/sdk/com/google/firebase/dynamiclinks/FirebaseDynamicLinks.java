// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links). With no Firebase service here,
// short links are made and resolved locally: each short link made in this process maps back to its long link, and
// an opened short or long link yields the deep link in its "link" parameter.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private static final Map<String, Uri> LONG_LINKS = new ConcurrentHashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The deep link of the dynamic link that opened the intent, or a null result when it carries none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        Uri longLink = data == null ? null : LONG_LINKS.getOrDefault(data.toString(), data);
        String link = longLink == null || longLink.isOpaque() ? null : longLink.getQueryParameter("link");
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    /** Gives the long link a short link under the prefix, its key at least keyLength characters from its hash. */
    static synchronized Uri register(String prefix, Uri longLink, int keyLength) {
        String hash;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(longLink.toString().getBytes(StandardCharsets.UTF_8));
            hash = new BigInteger(1, digest).toString(36);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int length = keyLength; ; length++) {
            String shortLink = prefix + "/" + hash.substring(0, Math.min(length, hash.length()));
            Uri known = LONG_LINKS.putIfAbsent(shortLink, longLink);
            if (known == null || known.equals(longLink) || length >= hash.length()) return Uri.parse(shortLink);
        }
    }
}
