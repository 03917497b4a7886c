/*
 * Sets up a client for the sign-in service reached through ClientBase. The constructor starts from
 * the caller's GoogleSignInOptions, or from empty scopes and extensions when none are given. It
 * then adds every scope in ClientSettings, sets a fresh nonce, adjusts the scope set and freezes
 * the outcome in signInOptions. The overrides tell ClientBase which descriptor and start action to
 * use, the minimum version it checks, and how to turn a binder into a service interface.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final public class SignInServiceClient extends ClientBase {

    public final GoogleSignInOptions signInOptions;

    public SignInServiceClient(final Context context, final Looper looper, final ClientSettings clientSettings, final GoogleSignInOptions options, final TaskRequest taskRequest1, final TaskRequest taskRequest2) {
        super(context, looper, 91, clientSettings, taskRequest1, taskRequest2, 0);
        // clientSettings.scopes must be a non-null Set of Scope, since it is cast here and
        // iterated below.
        final Set set = (Set) clientSettings.scopes;
        OptionsBuilder optionsBuilder;
        if (options != null) {
            optionsBuilder = new OptionsBuilder();
            optionsBuilder.scopes = new HashSet<>();
            optionsBuilder.extensions = new HashMap<>();
            optionsBuilder.scopes = new HashSet<>(options.o);
            optionsBuilder.serverClientId = options.r;
            optionsBuilder.forceCodeForRefreshToken = options.s;
            optionsBuilder.requestIdToken = options.q;
            optionsBuilder.requestServerAuthCode = options.t;
            optionsBuilder.account = options.p;
            optionsBuilder.extra = options.u;
            optionsBuilder.extensions = GoogleSignInOptions.g(options.v);
            optionsBuilder.nonce = options.w;
        } else {
            optionsBuilder = new OptionsBuilder();
            optionsBuilder.scopes = new HashSet<>();
            optionsBuilder.extensions = new HashMap<>();
        }
        final byte[] bytes = new byte[16];
        RandomHolder.random.nextBytes(bytes);
        // Sixteen random bytes in URL-safe Base64 without padding or line wraps (flags 11) give a
        // 22-character nonce. It replaces any nonce copied from options.
        optionsBuilder.nonce = Base64.encodeToString(bytes, 11);

        if (!set.isEmpty()) {
            for (final Scope scope : (Set<Scope>) set) {
                final Scope[] array = new Scope[0];
                final HashSet set1 = optionsBuilder.scopes;
                set1.add(scope);
                set1.addAll(Arrays.asList(array));
            }
        }
        final HashSet set2 = optionsBuilder.scopes;
        // z is removed only when A is also present; otherwise the set is left as it is.
        if (set2.contains(GoogleSignInOptions.A)) {
            final Scope scope2 = GoogleSignInOptions.z;
            if (set2.contains(scope2)) {
                set2.remove(scope2);
            }
        }
        // y is added when an ID token is requested and either there is no account or some scope is
        // set. With an account and no scopes, it is skipped.
        if (optionsBuilder.requestIdToken && (optionsBuilder.account == null || !set2.isEmpty())) {
            set2.add(GoogleSignInOptions.y);
        }
        signInOptions = new GoogleSignInOptions(3, new ArrayList<Scope>(set2), optionsBuilder.account, optionsBuilder.requestIdToken, optionsBuilder.serverClientId, optionsBuilder.forceCodeForRefreshToken, optionsBuilder.requestServerAuthCode, optionsBuilder.extra, optionsBuilder.extensions, optionsBuilder.nonce);
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final IInterface createServiceInterface(final IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A binder from this process yields its local interface, which is reused when it is
        // already a BinderHandle. Any other binder gets a new BinderHandle proxy for the same
        // descriptor.
        final IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        if (queryLocalInterface instanceof BinderHandle) {
            return (BinderHandle) queryLocalInterface;
        }
        return new BinderHandle(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService", 1);
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }
}
