// Stand-in for com.counterpath.sdk.SipLdapApi, the VoIP SDK's LDAP client (the maker's native SDK,
// not served by any registry). It hands the directory work on to the UnboundID LDAP SDK: clients
// connect, bind and search a real directory on a worker thread, and the results, state changes and
// errors come back to the handlers on the main thread, as the SDK's events do.
package com.counterpath.sdk;

import android.os.Handler;
import android.os.Looper;

import com.counterpath.sdk.handler.SipLdapHandler;
import com.counterpath.sdk.pb.Ldap;
import com.unboundid.ldap.sdk.DereferencePolicy;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionOptions;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.extensions.StartTLSExtendedRequest;
import com.unboundid.util.ssl.HostNameSSLSocketVerifier;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class SipLdapApi {
    private static final Map<SipPhone, SipLdapApi> sApis = new WeakHashMap<>();
    private static final SearchScope[] SCOPES =
            {SearchScope.BASE, SearchScope.ONE, SearchScope.SUB, SearchScope.SUBORDINATE_SUBTREE};
    private static final Field[] FIELDS = Ldap.LdapDataMap.class.getFields();

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SipLdapApi");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mEvents = new Handler(Looper.getMainLooper());
    private final List<SipLdapHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Map<Integer, Client> mClients = new ConcurrentHashMap<>();
    private int mNextHandle = 1;

    private static class Client {
        volatile Ldap.LdapClientSettings settings;
        volatile Ldap.LdapDataMap dataMap = new Ldap.LdapDataMap();
        LDAPConnection connection; // worker thread only
    }

    /** One API per phone. */
    public static synchronized SipLdapApi get(SipPhone phone) {
        SipLdapApi api = sApis.get(phone);
        if (api == null) {
            api = new SipLdapApi();
            sApis.put(phone, api);
        }
        return api;
    }

    public synchronized int CreateClient() {
        int handle = mNextHandle++;
        mClients.put(handle, new Client());
        return handle;
    }

    public void addHandler(SipLdapHandler handler) {
        mHandlers.add(handler);
    }

    public void removeHandler(SipLdapHandler handler) {
        mHandlers.remove(handler);
    }

    public void ApplySettings(int handle, Ldap.LdapClientSettings settings) {
        mClients.get(handle).settings = settings;
    }

    public void SetDataMap(int handle, Ldap.LdapDataMap dataMap) {
        mClients.get(handle).dataMap = dataMap;
    }

    public void Connect(int handle) {
        Client client = mClients.get(handle);
        mWorker.execute(() -> {
            try {
                client.connection = open(client.settings);
                post(h -> h.onStateChanged(this, new Ldap.onStateChangedEvent(Ldap.LdapState.Connected)));
            } catch (Exception e) {
                postError(Ldap.LdapErrorType.LdapConnectionError, e);
            }
        });
    }

    public void Disconnect(int handle) {
        Client client = mClients.get(handle);
        mWorker.execute(() -> {
            if (client.connection != null) {
                client.connection.close();
                client.connection = null;
                post(h -> h.onStateChanged(this, new Ldap.onStateChangedEvent(Ldap.LdapState.Disconnected)));
            }
        });
    }

    /**
     * Searches below baseDN with the filter, asking for the data map's attributes; each entry comes
     * back with the data map's fields filled from them. No entry gives LdapNoResults.
     */
    public void Search(int handle, String filter, String baseDN, Ldap.LdapSearchScope scope,
                       int timeLimitSeconds, int sizeLimit, boolean typesOnly) {
        Client client = mClients.get(handle);
        mWorker.execute(() -> {
            try {
                if (client.connection == null) {
                    throw new LDAPException(ResultCode.SERVER_DOWN, "not connected");
                }
                Ldap.LdapDataMap map = client.dataMap;
                List<String> attributes = new ArrayList<>();
                for (Field field : FIELDS) {
                    String name = (String) field.get(map);
                    if (!name.isEmpty()) attributes.add(name);
                }
                SearchResult result = client.connection.search(new SearchRequest(baseDN,
                        SCOPES[scope.ordinal()], DereferencePolicy.NEVER, sizeLimit, timeLimitSeconds,
                        typesOnly, filter, attributes.toArray(new String[0])));
                if (result.getEntryCount() == 0) {
                    postError(Ldap.LdapErrorType.LdapNoResults, new LDAPException(ResultCode.NO_RESULTS_RETURNED));
                    return;
                }
                List<Ldap.LdapDataMap> entries = new ArrayList<>();
                for (SearchResultEntry entry : result.getSearchEntries()) {
                    Ldap.LdapDataMap values = new Ldap.LdapDataMap();
                    for (Field field : FIELDS) {
                        String name = (String) field.get(map);
                        String value = name.isEmpty() ? null : entry.getAttributeValue(name);
                        field.set(values, value == null ? "" : value);
                    }
                    entries.add(values);
                }
                post(h -> h.onLdapData(this, new Ldap.onLdapDataEvent(entries)));
            } catch (LDAPException | ReflectiveOperationException e) {
                postError(Ldap.LdapErrorType.LdapSearchError, e);
            }
        });
    }

    private static LDAPConnection open(Ldap.LdapClientSettings settings) throws Exception {
        if (settings == null) throw new LDAPException(ResultCode.PARAM_ERROR, "no settings applied");
        LDAPURL url = new LDAPURL(settings.serverUrl);
        LDAPConnectionOptions options = new LDAPConnectionOptions();
        options.setConnectTimeoutMillis(settings.connectionTimeout * 1000);
        boolean verify = settings.certStrategy == Ldap.LdapCertStrategy.Demand
                || settings.certStrategy == Ldap.LdapCertStrategy.Hard;
        SSLUtil ssl = verify ? new SSLUtil() : new SSLUtil(new TrustAllTrustManager());
        if (verify) options.setSSLSocketVerifier(new HostNameSSLSocketVerifier(true));

        LDAPConnection connection = settings.encryption == Ldap.LdapEncryption.Ldaps
                ? new LDAPConnection(ssl.createSSLSocketFactory(), options, url.getHost(), url.getPort())
                : new LDAPConnection(options, url.getHost(), url.getPort());
        try {
            if (settings.encryption == Ldap.LdapEncryption.Starttls) {
                ExtendedResult result = connection.processExtendedOperation(
                        new StartTLSExtendedRequest(ssl.createSSLContext()));
                if (result.getResultCode() != ResultCode.SUCCESS) throw new LDAPException(result);
            }
            if (settings.userName != null && !settings.userName.isEmpty()) {
                connection.bind(settings.userName, settings.password);
            }
        } catch (Exception e) {
            connection.close();
            throw e;
        }
        return connection;
    }

    private void postError(Ldap.LdapErrorType type, Exception e) {
        post(h -> h.onError(this, new Ldap.onErrorEvent(type, String.valueOf(e.getMessage()))));
    }

    private void post(Consumer<SipLdapHandler> event) {
        mEvents.post(() -> {
            for (SipLdapHandler handler : mHandlers) event.accept(handler);
        });
    }
}
