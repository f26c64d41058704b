// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): builds the long link
// (<domainUriPrefix>/?link=...&apn=...&ibi=...) and, with no Firebase service here, a short link made locally:
// <domainUriPrefix>/<key>, the key taken from a hash of the long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    /** The long dynamic link. */
    public Uri getUri() {
        return uri;
    }

    /** Query parameters that a parameter builder adds to the long link. */
    static class Parameters {
        final Map<String, String> values = new LinkedHashMap<>();

        Parameters put(String key, Object value) {
            if (value != null) values.put(key, value.toString());
            return this;
        }
    }

    public static final class Builder {
        private final Parameters parameters = new Parameters();
        private Uri link;
        private String domainUriPrefix;

        Builder() {
        }

        public Uri getLink() {
            return link;
        }

        public void setLink(Uri link) {
            this.link = link;
        }

        public String getDomainUriPrefix() {
            return domainUriPrefix;
        }

        public void setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
        }

        public void setAndroidParameters(AndroidParameters androidParameters) {
            parameters.values.putAll(androidParameters.parameters.values);
        }

        public void setIosParameters(IosParameters iosParameters) {
            parameters.values.putAll(iosParameters.parameters.values);
        }

        public void setNavigationInfoParameters(NavigationInfoParameters navigationInfoParameters) {
            parameters.values.putAll(navigationInfoParameters.parameters.values);
        }

        public void setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.values.putAll(socialMetaTagParameters.parameters.values);
        }

        public DynamicLink buildDynamicLink() {
            if (link == null) throw new IllegalArgumentException("Link must be set.");
            if (domainUriPrefix == null || !domainUriPrefix.matches("(?i)https?://[^/]+.*")) {
                throw new IllegalArgumentException("Domain URI prefix must be an http(s) URL: " + domainUriPrefix);
            }
            Uri.Builder uri = Uri.parse(trimmedPrefix() + "/").buildUpon().appendQueryParameter("link", link.toString());
            for (Map.Entry<String, String> entry : parameters.values.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return new DynamicLink(uri.build());
        }

        /** Makes the short link; an invalid builder fails the task. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            Uri longLink;
            try {
                longLink = buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // Nothing is sent to Firebase: the key is cut from a hash of the long link and starts
            // at 4 characters for Suffix.SHORT or 17 for any other value. The task is already
            // complete on return, where the SDK's task waits on the service.
            Uri shortLink = FirebaseDynamicLinks.register(trimmedPrefix(), longLink, suffix == ShortDynamicLink.Suffix.SHORT ? 4 : 17);
            Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return previewLink;
                }
            });
        }

        private String trimmedPrefix() {
            return domainUriPrefix.replaceAll("/+$", "");
        }
    }

    public static final class AndroidParameters {
        final Parameters parameters;

        AndroidParameters(Parameters parameters) {
            this.parameters = parameters;
        }

        /**
         * Only the package name goes in here; the SDK's builder also takes a fallback URL and a
         * minimum version code.
         */
        public static final class Builder {
            private final Parameters parameters = new Parameters();

            public Builder(String packageName) {
                parameters.put("apn", packageName);
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }

    public static final class IosParameters {
        final Parameters parameters;

        IosParameters(Parameters parameters) {
            this.parameters = parameters;
        }

        /**
         * Only the bundle id, App Store id and minimum version are kept; the SDK's builder also
         * takes a fallback URL, an iPad bundle id and a custom scheme.
         */
        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public String getAppStoreId() {
                return appStoreId;
            }

            public void setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
            }

            public String getMinimumVersion() {
                return minimumVersion;
            }

            public void setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
            }

            public IosParameters build() {
                return new IosParameters(new Parameters().put("ibi", bundleId).put("isi", appStoreId).put("imv", minimumVersion));
            }
        }
    }

    public static final class NavigationInfoParameters {
        final Parameters parameters;

        NavigationInfoParameters(Parameters parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private boolean forcedRedirectEnabled;

            public boolean getForcedRedirectEnabled() {
                return forcedRedirectEnabled;
            }

            public void setForcedRedirectEnabled(boolean forcedRedirectEnabled) {
                this.forcedRedirectEnabled = forcedRedirectEnabled;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(new Parameters().put("efr", forcedRedirectEnabled ? "1" : "0"));
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Parameters parameters;

        SocialMetaTagParameters(Parameters parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public Uri getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(new Parameters().put("st", title).put("sd", description).put("si", imageUrl));
            }
        }
    }
}
