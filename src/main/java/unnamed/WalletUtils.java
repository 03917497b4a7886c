package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.BaseBundle;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import my.wallets.lite.tasks.ReceiverScheduler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WalletUtils {
    public static String processName;
    public static int pid;
    public static final OperationResult offerSuccess;
    public static final OperationResult offerFailed;
    public static final OperationResult pollFailed;
    public static final OperationResult closeHandlerInvoked;
    // Column order matches the indexes read in readWallet
    public static final String[] walletColumns;
    public static final OperationResult noneResult;
    public static final OperationResult pendingResult;

    static {
        // Constructed and not stored; any effect lies in the OperationResult constructor.
        new OperationResult(2, "EMPTY");
        offerSuccess = new OperationResult(2, "OFFER_SUCCESS");
        offerFailed = new OperationResult(2, "OFFER_FAILED");
        pollFailed = new OperationResult(2, "POLL_FAILED");
        closeHandlerInvoked = new OperationResult(2, "ON_CLOSE_HANDLER_INVOKED");
        walletColumns = new String[]{"id", "purse_id", "currency_id", "title", "first_cash", "position", "id_srv"};
        noneResult = new OperationResult(2, "NONE");
        pendingResult = new OperationResult(2, "PENDING");
    }

    /**
     * Appends one field per line, indented by indent spaces. Lists and maps repeat the same field
     * name once per element. Nested messages and map entries open a block indented two more
     * spaces. value must be non-null, since the fallback calls toString on it.
     */
    public static final void appendProtoField(StringBuilder builder, int indent, String field, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                appendProtoField(builder, indent, field, item);
            }
        } else if (value instanceof Map) {
            for (Object entry : ((Map<?, ?>) value).entrySet()) {
                appendProtoField(builder, indent, field, entry);
            }
        } else {
            builder.append('\n');
            for (int j = 0; j < indent; j++) {
                builder.append(' ');
            }
            builder.append(field);
            if (value instanceof String) {
                builder.append(": \"");
                // Strings are encoded to UTF-8 and escaped the same way as ByteString values.
                builder.append(AppHelpers.escapeBytes(new ByteString(((String) value).getBytes(ProtoCharsets.UTF_8))));
                builder.append('"');
            } else if (value instanceof ByteString) {
                builder.append(": \"");
                builder.append(AppHelpers.escapeBytes((ByteString) value));
                builder.append('"');
            } else if (value instanceof ProtoMessage) {
                builder.append(" {");
                appendProtoMessage((ProtoMessage) value, builder, indent + 2);
                builder.append("\n");
                for (int j = 0; j < indent; j++) {
                    builder.append(' ');
                }
                builder.append("}");
            } else if (value instanceof Map.Entry) {
                builder.append(" {");
                // A map entry is printed as a block with "key" and "value" sub-fields.
                Map.Entry entry = (Map.Entry) value;
                appendProtoField(builder, indent + 2, "key", entry.getKey());
                appendProtoField(builder, indent + 2, "value", entry.getValue());
                builder.append("\n");
                for (int j = 0; j < indent; j++) {
                    builder.append(' ');
                }
                builder.append("}");
            } else {
                builder.append(": ");
                builder.append(value.toString());
            }
        }
    }

    /**
     * Prints a message by reflection over the class's own declared methods, so inherited accessors
     * are not seen. Fields appear in sorted getter-name order because the names go into a TreeSet.
     * Unknown fields follow, in stored order.
     */
    public static void appendProtoMessage(ProtoMessage message, StringBuilder builder, int spaces) {
        HashMap getters = new HashMap();
        HashMap methods = new HashMap();
        TreeSet<String> fieldNames = new TreeSet<>();
        Method[] declaredMethods = message.getClass().getDeclaredMethods();

        for (Method m : declaredMethods) {
            methods.put(m.getName(), m);
            if (m.getParameterTypes().length == 0) {
                getters.put(m.getName(), m);
                if (m.getName().startsWith("get")) {
                    fieldNames.add(m.getName());
                }
            }
        }

        for (String fieldName : fieldNames) {
            // Only names starting with "get" reach here, so this removes just the prefix:
            // "getFooList" becomes "FooList".
            String name = fieldName.replaceFirst("get", "");
            boolean flag = true;
            // A getter like getFooList returning List itself is printed as repeated field "foo".
            // getFooOrBuilderList and a bare getList fall through to the plain-field handling
            // below.
            if (name.endsWith("List") && !name.endsWith("OrBuilderList") && !name.equals("List")) {
                String listName = name.substring(0, 1).toLowerCase() + name.substring(1, name.length() - "List".length());
                Method getterMethod = (Method) getters.get(fieldName);
                if (getterMethod != null) {
                    if (getterMethod.getReturnType().equals(List.class)) {
                        appendProtoField(builder, spaces, toSnakeCase(listName), ProtoMessage.invokeGetter(getterMethod, message));
                        continue;
                    }
                }
            }

            // Map getters count only when they return Map itself, are public and are not marked
            // @Deprecated. Otherwise the name is handled as a plain field.
            if (name.endsWith("Map") && !name.equals("Map")) {
                String mapName = name.substring(0, 1).toLowerCase() + name.substring(1, name.length() - "Map".length());
                Method getterMethod = (Method) getters.get(fieldName);
                if (getterMethod != null) {
                    if (getterMethod.getReturnType().equals(Map.class) && !getterMethod.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(getterMethod.getModifiers())) {
                        appendProtoField(builder, spaces, toSnakeCase(mapName), ProtoMessage.invokeGetter(getterMethod, message));
                        continue;
                    }
                }
            }

            // A plain field is printed only when the class also declares a set method with the
            // same suffix.
            Method setterMethod = (Method) methods.get("set" + name);
            if (setterMethod == null) continue;

            // Skips getFooBytes when getFoo also exists, so a field with both accessors is printed
            // once, from getFoo.
            if (!name.endsWith("Bytes") || !getters.containsKey("get" + name.substring(0, name.length() - "Bytes".length()))) {
                // The first letter is lowered before toSnakeCase, which would otherwise emit a
                // leading underscore: "FooBar" gives "foo_bar", not "_foo_bar".
                String fieldKey = name.substring(0, 1).toLowerCase() + name.substring(1);
                Method getterMethod = (Method) getters.get("get" + name);
                Method hasMethod = (Method) getters.get("has" + name);

                if (getterMethod != null) {
                    Object value = ProtoMessage.invokeGetter(getterMethod, message);
                    if (hasMethod == null) {
                        // Without a has-method, a field holding its default value is skipped
                        boolean isDefault;
                        if (value instanceof Boolean) {
                            isDefault = !(Boolean) value;
                        } else if (value instanceof Integer) {
                            isDefault = (Integer) value == 0;
                        } else if (value instanceof Float) {
                            isDefault = (Float) value == 0.0F;
                        } else if (value instanceof Double) {
                            isDefault = (Double) value == 0.0D;
                        } else if (value instanceof String) {
                            isDefault = value.equals("");
                        } else if (value instanceof ByteString) {
                            isDefault = value.equals(ByteString.EMPTY);
                        } else if (value instanceof ProtoWrapper) {
                            // A wrapper counts as default only when it is the very object
                            // dynamicMethod(6) returns; an equal but distinct instance is printed.
                            isDefault = value == (ProtoMessage) ((ProtoWrapper) value).dynamicMethod(6);
                        } else {
                            // Any other type is default only if it is an enum constant with
                            // ordinal 0.
                            isDefault = value instanceof Enum && ((Enum) value).ordinal() == 0;
                        }
                        if (isDefault) {
                            flag = false;
                        }
                    } else {
                        // With a has-method, presence alone decides, so a set field holding a
                        // default value is still printed.
                        flag = (Boolean) ProtoMessage.invokeGetter(hasMethod, message);
                    }
                    if (flag) {
                        appendProtoField(builder, spaces, toSnakeCase(fieldKey), value);
                    }
                }
            }
        }

        UnknownFields unknownFields = message.unknownFields;
        if (unknownFields != null) {
            for (int i = 0; i < unknownFields.count; i++) {
                // The low three bits of a wire tag hold the wire type. Shifting them off leaves
                // the field number, used as the printed name; tag 26 prints as field 3.
                int fieldNumber = unknownFields.tags[i] >>> 3;
                Object value = unknownFields.values[i];
                appendProtoField(builder, spaces, String.valueOf(fieldNumber), value);
            }
        }
    }

    /**
     * Deletes each listed wallet and its transactions, continuing past failures. Returns false for
     * an empty list, a null context, or any wallet that was missing or failed to delete. flag is
     * unboxed, so it must not be null.
     */
    public static boolean deleteWallets(ArrayList<Integer> walletIds, List<Integer> extra, Boolean flag, Context context) {
        if (walletIds.size() == 0 || context == null) return false;

        // Transactions are loaded once and filtered per wallet inside the loop.
        ArrayList<Transaction> transactions = AppIntrinsics.loadAllTransactions(context);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        boolean success = true;
        boolean needSync = false;

        for (Integer walletId : walletIds) {
            CurrencyWallet wallet = findWalletById(context, walletId);
            if (wallet == null || wallet.id == null) {
                success = false;
                continue;
            }

            ArrayList<Transaction> filtered = TransactionUtils.filterExcludingCategories(wallet.id, transactions, extra);
            if (filtered != null) {
                for (Transaction tx : filtered) {
                    // The wallet reference is cleared on each transaction before it is deleted.
                    tx.walletId = null;
                    AppIntrinsics.deleteTransaction(tx, context);
                }
            }

            try {
                Integer localId = wallet.id;
                Long serverId = wallet.idSrv;
                db.delete("CurrencyWallet", "id='" + wallet.id + "'", null);
                needSync = true;

                if (flag && serverId != null && AppUtils.isSyncEnabled()) {
                    GroupSyncRequest request = new GroupSyncRequest(localId, serverId, 2, 1);
                    SyncQueue.enqueueSync(request, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        // Scheduling runs once after the loop, and only if at least one row delete did not throw.
        if (needSync && flag && AppUtils.isSyncEnabled()) {
            (new ReceiverScheduler()).scheduleDefault(context);
        }

        db.close();
        return success;
    }


    /**
     * Unlinks a wallet from its server copy by setting id_srv to NULL, after which
     * loadWalletsBySyncState(context, false) returns it. Does nothing when the wallet is missing
     * or has no server id.
     */
    public static void clearServerId(Context context, Integer walletId) {
        if (walletId == null) return;
        CurrencyWallet wallet = findWalletById(context, walletId);
        if (wallet == null || wallet.idSrv == null || wallet.id == null) {
            return;
        }

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "id=" + wallet.id;
        ContentValues values = new ContentValues();
        values.putNull("id_srv");
        db.update("CurrencyWallet", values, whereClause, null);

        db.close();
        helper.close();
    }

    /**
     * From API 26 the platform tooltip is used. Below that, a tooltip currently shown for this
     * view is dismissed first. An empty or null label then removes the long-click and hover
     * handling; any other label installs a new TooltipHelper.
     */
    public static void setTooltipText(CharSequence label, View view) {
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltip(label, view);
            return;
        }
        TooltipHelper current = TooltipHelper.current;
        if (current != null && current.anchor == view) {
            TooltipHelper.setCurrent(null);
        }
        if (TextUtils.isEmpty(label)) {
            TooltipHelper pending = TooltipHelper.pending;
            if (pending != null && pending.anchor == view) {
                pending.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        // Constructed for its effect on view; the instance is not kept here.
        new TooltipHelper(label, view);
    }

    public static ScriptValue callScriptFunction(KeyValueStore storage, PathString reference, DrawingManager context, ArrayList<ScriptValue> params) {
        String key = reference.value;

        // A stored entry takes precedence over the built-in, so a non-function stored under
        // "hasOwnProperty" throws instead of falling through.
        if (storage.containsKey(key)) {
            ScriptValue value = storage.get(key);
            if (!(value instanceof ScriptFunction)) {
                throw new IllegalArgumentException(StringJoin.concat(key, " is not a function"));
            }

            return ((ScriptFunction) value).invoke(context, params);
        }

        if ("hasOwnProperty".equals(key)) {
            // The argument count is checked before params.get(0). The argument is resolved through
            // context.scriptRef before being used as a key.
            ArgChecks.checkArgumentCount("hasOwnProperty", 1, params);
            ScriptValue param = params.get(0);
            ScriptRef ref = (ScriptRef) context.scriptRef;
            ScriptValue resolvedParam = ref.resolve(context, param);
            String propertyName = resolvedParam.asKey();
            return storage.containsKey(propertyName) ? ScriptValue.TRUE : ScriptValue.FALSE;
        }

        throw new IllegalArgumentException(StringJoin.prefixWith("Object has no function ", key));
    }

    public static ScriptValue fromProtoValue(ProtoValue protoValue) {
        if (protoValue == null) {
            return ScriptValue.NULL;
        }
        // Cases are kind numbers minus one, so case 1 handles kind number 2. Any kind outside 2–5
        // throws.
        switch (protoValue.getKindNumber() - 1) {
            case 1:
                // A string kind without a value becomes EMPTY_STRING; number and boolean kinds
                // without a value get a null payload.
                if (protoValue.hasStringValue()) {
                    return new PathString(protoValue.getStringValue());
                }
                return ScriptValue.EMPTY_STRING;
            case 2:
                if (protoValue.hasNumberValue()) {
                    return new ScriptNumber(protoValue.getNumberValue());
                }
                return new ScriptNumber(null);
            case 3:
                if (protoValue.hasBooleanValue()) {
                    return new BooleanValue(protoValue.getBooleanValue());
                }
                return new BooleanValue(null);
            case 4:
                List<ProtoValue> listValues = protoValue.getListElements();
                ArrayList<ScriptValue> list = new ArrayList<>();
                for (ProtoValue v : listValues) {
                    list.add(fromProtoValue(v));
                }
                return new ScriptArray(protoValue.getStructName(), list);
            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
    }

    /**
     * ZigZag decoding: even inputs map to non-negative values and odd ones to negative, so 0→0,
     * 1→−1, 2→1, 3→−2. The unsigned shift keeps the sign bit out of the magnitude.
     */
    public static int decodeZigZag32(int n) {
        return -(n & 1) ^ (n >>> 1);
    }

    /**
     * null maps to UNDEFINED, not NULL as in fromProtoValue. Long passes through double, so
     * magnitudes above 2^53 lose precision: 9007199254740993 becomes 9007199254740992. Other
     * types, such as Float, throw.
     */
    public static ScriptValue toScriptValue(Object value) {
        if (value == null) return ScriptValue.UNDEFINED;

        if (value instanceof String) return new PathString((String) value);
        if (value instanceof Double) return new ScriptNumber((Double) value);
        if (value instanceof Long) return new ScriptNumber(((Long) value).doubleValue());
        if (value instanceof Integer) return new ScriptNumber(((Integer) value).doubleValue());
        if (value instanceof Boolean) return new BooleanValue((Boolean) value);

        if (value instanceof Map) {
            ScriptObject obj = new ScriptObject();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Object keyObj : map.keySet()) {
                Object val = map.get(keyObj);
                ScriptValue valueWrapped = toScriptValue(val);
                // Entries with a null key are dropped, but their value is still converted first
                // and can throw.
                if (keyObj != null) {
                    String keyStr = keyObj instanceof String ? (String) keyObj : keyObj.toString();
                    obj.put(keyStr, valueWrapped);
                }
            }
            return obj;
        }

        if (value instanceof List) {
            ScriptList list = new ScriptList();
            for (Object item : (List<?>) value) {
                ScriptValue itemValue = toScriptValue(item);
                // Appending at size() keeps the source order.
                list.add(list.size(), itemValue);
            }
            return list;
        }

        throw new IllegalArgumentException("Invalid value type");
    }

    /**
     * 64-bit form with the same mapping; 4294967295 decodes to −2147483648.
     */
    public static long decodeZigZag64(long n) {
        return -(n & 1) ^ (n >>> 1);
    }

    public static void decodeFourByteUtf8(byte b1, byte b2, byte b3, byte b4, char[] chars, int index) throws Utf8Exception {
        // Rejects the sequence unless b2, b3 and b4 each lie in -128..-65 (0x80–0xBF). The shift
        // expression packs the low bits of b1 together with b2 and is non-zero for any
        // lead/second-byte pair that would decode below U+10000 (overlong) or above U+10FFFF.
        if (isContinuationByte(b2) || (((b1 << 28) + (b2 + 112)) >> 30) != 0 || isContinuationByte(b3) || isContinuationByte(b4)) {
            throw Utf8Exception.invalid();
        } else {
            int codePoint = (b1 & 7) << 18 | (b2 & 63) << 12 | (b3 & 63) << 6 | (b4 & 63);
            // Splits the supplementary code point into a UTF-16 surrogate pair, so chars needs
            // room at index and index + 1. 55232 is 0xD800 minus (0x10000 >> 10); for U+1F600,
            // 0x7D + 0xD7C0 = 0xD83D.
            chars[index] = (char) ((codePoint >>> 10) + 55232);
            // Low 10 bits plus 0xDC00; for U+1F600, 0x200 + 0xDC00 = 0xDE00.
            chars[index + 1] = (char) ((codePoint & 1023) + 56320);
        }
    }

    public static void decodeTwoByteUtf8(byte b1, byte b2, char[] chars, int index) throws Utf8Exception {
        // Lead bytes below -62 (0xC2) are rejected, which covers 0xC0 and 0xC1, whose two-byte
        // forms would be overlong encodings of U+0000–U+007F.
        if (b1 < -62 || isContinuationByte(b2)) {
            throw Utf8Exception.invalid();
        }

        // 5 bits from the lead byte and 6 from the second; 0xC3 0xA9 gives 0x3 << 6 | 0x29 = 0xE9.
        chars[index] = (char) ((b1 & 31) << 6 | (b2 & 63));
    }

    public static void decodeThreeByteUtf8(byte first, byte second, byte third, char[] chars, int index) throws Utf8Exception {
        // After lead 0xE0 (-32), a second byte below 0xA0 would be overlong. After 0xED (-19), a
        // second byte of 0xA0 or more would encode a surrogate in U+D800–U+DFFF. Both are
        // rejected.
        if (isContinuationByte(second) ||
                (first == -32 && (second < -96)) ||
                (first == -19 && second >= -96) ||
                isContinuationByte(third)) {
            throw Utf8Exception.invalid();
        }

        // 4 + 6 + 6 bits give one BMP char; 0xE2 0x82 0xAC gives 0x20AC.
        chars[index] = (char) ((first & 15) << 12 | (second & 63) << 6 | (third & 63));
    }

    /**
     * Inserts one wallet and returns its row id, or null if wallet or context is null. The id
     * field is not written, so the database assigns it. SQLiteDatabase.insert reports failure as
     * -1, which is returned as-is.
     */
    public static Long insertWallet(CurrencyWallet wallet, Context context) {
        ArrayList<Long> ids = null;

        if (wallet == null || context == null) return null;

        ArrayList<CurrencyWallet> wallets = new ArrayList<>();
        wallets.add(wallet);

        if (wallets.size() != 0) {
            SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ids = new ArrayList<>();

            for (CurrencyWallet w : wallets) {
                ContentValues values = new ContentValues();
                values.put("currency_id", w.currencyId);
                values.put("first_cash", w.firstCash);
                values.put("position", w.position);
                values.put("purse_id", w.purseId);
                values.put("title", w.title);
                values.put("id_srv", w.idSrv);

                long insertedId = db.insert("CurrencyWallet", null, values);
                ids.add(Long.valueOf(insertedId));
            }

            if (AppUtils.isSyncEnabled()) {
                (new ReceiverScheduler()).scheduleDefault(context);
            }

            db.close();
            dbHelper.close();
        }

        if (ids != null && ids.size() != 0) {
            return ids.get(0);
        }

        return null;
    }

    public static void addSuppressedException(Throwable e, Throwable exception) {
        AppIntrinsics.checkNotNullParameter(e, "<this>");
        AppIntrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed throws IllegalArgumentException when an exception suppresses
        // itself, so that case is skipped.
        if (e != exception) {
            SuppressedExceptions.strategy.addSuppressed(e, exception);
        }
    }

    public static final String toSnakeCase(String string) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < string.length(); ++i) {
            char ch = string.charAt(i);
            if (Character.isUpperCase(ch)) {
                sb.append("_");
            }

            sb.append(Character.toLowerCase(ch));
        }

        return sb.toString();
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns null when the row's id is missing or below 1, or when reading throws. NULL columns
     * become null fields; a NULL id reads as 0 and is rejected.
     */
    public static CurrencyWallet readWallet(Cursor cursor) {
        try {
            // Indexes follow the order of walletColumns
            int id = !cursor.isNull(0) ? cursor.getInt(0) : 0;
            Integer purseId = !cursor.isNull(1) ? cursor.getInt(1) : null;
            Integer currencyId = !cursor.isNull(2) ? cursor.getInt(2) : null;
            String title = !cursor.isNull(3) ? cursor.getString(3) : null;
            Double firstCash = !cursor.isNull(4) ? cursor.getDouble(4) : null;
            Integer position = !cursor.isNull(5) ? cursor.getInt(5) : null;
            Long idSrv = !cursor.isNull(6) ? cursor.getLong(6) : null;
            if (id < 1) {
                return null;
            } else {
                CurrencyWallet wallet = new CurrencyWallet();
                wallet.id = id;
                wallet.title = title;
                wallet.currencyId = currencyId;
                wallet.firstCash = firstCash;
                wallet.position = position;
                wallet.purseId = purseId;
                wallet.idSrv = idSrv;
                return wallet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rejects two providers for one key when the binding's scope is 0. Then runs a topological
     * sort over dependency edges and throws DependencyCycleException if not every binding gets
     * ordered.
     */
    public static void checkDependencyGraph(ArrayList<ComponentBinding> bindings) {
        HashMap<ScopedKey, Set<GraphNode>> nodesByKey = new HashMap<>(bindings.size());
        int processed = 0;

        for (ComponentBinding binding : bindings) {
            GraphNode node = new GraphNode(binding);
            for (BindingKey key : (Set<BindingKey>) binding.keys) {
                // Only scope 0 bindings are exclusive; others share a key set, so several may
                // provide the same key.
                boolean single = binding.scope == 0;
                // Exclusive and shared providers of the same key land in different sets because
                // the second ScopedKey argument differs.
                ScopedKey scopedKey = new ScopedKey(key, !single);
                if (!nodesByKey.containsKey(scopedKey)) {
                    nodesByKey.put(scopedKey, new HashSet<>());
                }
                Set<GraphNode> providers = nodesByKey.get(scopedKey);
                if (!providers.isEmpty() && single) {
                    throw new IllegalArgumentException("Multiple components provide " + key + ".");
                }
                providers.add(node);
            }
        }

        // Link every node to the providers of its direct dependencies
        for (Set<GraphNode> providers : nodesByKey.values()) {
            for (GraphNode node : providers) {
                for (Dependency dependency : (Set<Dependency>) node.binding.dependencies) {
                    // Only dependencies with mode 0 become edges. Kind 2 selects the shared
                    // provider set, any other kind the exclusive one. A dependency with no
                    // provider is ignored rather than reported.
                    if (dependency.mode == 0) {
                        Set<GraphNode> targets = nodesByKey.get(new ScopedKey(dependency.key, dependency.kind == 2));
                        if (targets == null) {
                            continue;
                        }
                        for (GraphNode target : targets) {
                            // Edges point from a binding to the providers it needs, so the sort
                            // starts from bindings nothing depends on.
                            node.outgoing.add(target);
                            target.incoming.add(node);
                        }
                    }
                }
            }
        }

        HashSet<GraphNode> allNodes = new HashSet<>();
        for (Set<GraphNode> providers : nodesByKey.values()) {
            allNodes.addAll(providers);
        }

        HashSet<GraphNode> ready = new HashSet<>();
        for (GraphNode node : allNodes) {
            if (node.incoming.isEmpty()) {
                ready.add(node);
            }
        }

        while (!ready.isEmpty()) {
            // Removing a node frees each target once its last incoming edge is gone. Nodes still
            // holding edges afterwards lie on or behind a cycle.
            GraphNode node = ready.iterator().next();
            ready.remove(node);
            processed++;
            for (GraphNode target : (Set<GraphNode>) node.outgoing) {
                target.incoming.remove(node);
                if (target.incoming.isEmpty()) {
                    ready.add(target);
                }
            }
        }

        // Each binding is one node, so a full count means the graph is acyclic.
        if (processed == bindings.size()) {
            return;
        }

        ArrayList<ComponentBinding> cycle = new ArrayList<>();
        for (GraphNode node : allNodes) {
            // Only nodes keeping both incoming and outgoing edges are reported. Providers needed
            // only by a cycle may keep incoming edges without outgoing ones, and those are left
            // out.
            if (!node.incoming.isEmpty() && !node.outgoing.isEmpty()) {
                cycle.add(node.binding);
            }
        }

        throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
    }

    /**
     * wallet.id is unboxed here, so it must be non-null; an id of 0 returns false without touching
     * the database. flag is unboxed too and must not be null.
     */
    public static boolean updateWallet(CurrencyWallet wallet, Boolean flag, Context context) {
        if (wallet == null || wallet.id == 0) return false;

        ArrayList<CurrencyWallet> wallets = new ArrayList<>();
        wallets.add(wallet);

        if (wallets.size() != 0) {
            SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            for (CurrencyWallet w : wallets) {
                String whereClause = "id=" + w.id;

                ContentValues values = new ContentValues();
                values.put("currency_id", w.currencyId);
                values.put("first_cash", w.firstCash);
                values.put("purse_id", w.purseId);
                values.put("title", w.title);

                // A null position leaves the stored position unchanged, whereas null currency,
                // cash, purse or title overwrite the stored values with NULL.
                if (w.position != null) {
                    values.put("position", w.position);
                }

                Long serverId = w.idSrv;
                // A wallet passed without idSrv keeps the server id already stored, so an update
                // never unlinks it.
                if (serverId == null) {
                    CurrencyWallet found = findWalletById(context, w.id);
                    serverId = found != null ? found.idSrv : null;
                }

                values.put("id_srv", serverId);

                db.update("CurrencyWallet", values, whereClause, null);

                Boolean triggerSync = flag;
                if (flag && serverId != null && AppUtils.isSyncEnabled()) {
                    // Same request shape as in deleteWallets except the last argument, 0 here and
                    // 1 there.
                    GroupSyncRequest request = new GroupSyncRequest(w.id, serverId, 2, 0);
                    SyncQueue.enqueueSync(request, context);
                    SyncQueue.refreshWidgets(context);
                }

                flag = triggerSync;
            }

            // Runs whenever flag is true and sync is enabled, even for a wallet with no server id.
            if (flag && AppUtils.isSyncEnabled()) {
                (new ReceiverScheduler()).scheduleDefault(context);
            }

            db.close();
            dbHelper.close();
            return true;
        }

        return false;
    }

    /**
     * Stores a new ordering. When the first wallet's purseId is -1, the whole list goes into
     * pending operations of type 13; otherwise each wallet is handled by its id.
     */
    public static void updateWalletPositions(ArrayList<CurrencyWallet> wallets, Context context) {
        Integer pursePositionType = 12;
        Integer folderPositionType = 11;
        Integer walletPositionType = 13;
        Integer noId = -1;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (wallets.size() > 0 && wallets.get(0) != null && wallets.get(0).purseId != null &&
                wallets.get(0).purseId.equals(noId)) {

            // All pending type 13 entries are dropped first, so the list replaces any earlier
            // ordering rather than merging with it.
            AppHelpers.clear(context, walletPositionType);
            for (CurrencyWallet wallet : wallets) {
                PendingOp op = new PendingOp();
                op.type = walletPositionType;
                op.key = wallet.id;
                // Positions are queued as strings; a null position is stored as "null".
                op.value = "" + wallet.position;
                AppHelpers.enqueue(op, context);
            }

        } else {
            for (CurrencyWallet wallet : wallets) {
                if (wallet.id != null && wallet.position != null) {
                    if (wallet.id > 0) {
                        String whereClause = "id=" + wallet.id;
                        ContentValues values = new ContentValues();
                        values.put("position", wallet.position);
                        db.update("CurrencyWallet", values, whereClause, null);
                    } else if (wallet.id.equals(0)) {

                        if (wallet.purseId != null && wallet.purseId >= 1) {
                            ArrayList<PendingOp> pendingOps = AppConstants.pendingOps;
                            int count = pendingOps.size();
                            for (int j = 0; j < count; j++) {
                                PendingOp existing = pendingOps.get(j);
                                // Only entries with a non-null target are removed; others with the
                                // same type and key stay alongside the new one.
                                if (existing != null && existing.target != null &&
                                        existing.type != null &&
                                        existing.key != null &&
                                        existing.type.equals(folderPositionType) &&
                                        existing.key.equals(wallet.purseId)) {
                                    AppHelpers.remove(existing, context);
                                }
                            }
                            PendingOp op = new PendingOp();
                            op.type = folderPositionType;
                            op.key = wallet.purseId;
                            op.value = "" + wallet.position;
                            AppHelpers.enqueue(op, context);
                        }
                    }

                    // id -1 does the same with type 12. Since 0 and -1 cannot both match, at most
                    // one of the two branches runs per wallet.
                    if (wallet.id.equals(noId)) {
                        if (wallet.purseId != null && wallet.purseId >= 1) {
                            ArrayList<PendingOp> pendingOps = AppConstants.pendingOps;
                            int count = pendingOps.size();
                            for (int j = 0; j < count; j++) {
                                PendingOp existing = pendingOps.get(j);
                                if (existing != null && existing.target != null &&
                                        existing.type != null &&
                                        existing.key != null &&
                                        existing.type.equals(pursePositionType) &&
                                        existing.key.equals(wallet.purseId)) {
                                    AppHelpers.remove(existing, context);
                                }
                            }
                            PendingOp op = new PendingOp();
                            op.type = pursePositionType;
                            op.key = wallet.purseId;
                            op.value = "" + wallet.position;
                            AppHelpers.enqueue(op, context);
                        }
                    }
                }
            }
        }

        db.close();
        dbHelper.close();
    }

    /**
     * Returns the last matching row if several share the id, or null when none match or the query
     * throws.
     */
    public static CurrencyWallet findWalletById(Context context, Integer walletId) {
        if (walletId == null) return null;

        try {
            SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
            Cursor cursor = db.query("CurrencyWallet", walletColumns, "id" + "='" + walletId + "'", null, null, null, null);
            CurrencyWallet wallet = null;

            while (cursor.moveToNext()) {
                wallet = readWallet(cursor);
            }

            cursor.close();
            db.close();
            return wallet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null context or a failed query, and an empty list when no valid rows
     * exist. Rows that readWallet rejects are skipped.
     */
    public static ArrayList<CurrencyWallet> loadAllWallets(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
                Cursor cursor = db.query("CurrencyWallet", walletColumns, null, null, null, null, null);
                ArrayList<CurrencyWallet> wallets = new ArrayList<>();

                while (cursor.moveToNext()) {
                    try {
                        CurrencyWallet wallet = readWallet(cursor);
                        if (wallet != null) {
                            wallets.add(wallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.close();
                db.close();
                Collections.sort(wallets, new RecordComparator(21));
                return wallets;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static ArrayList<CurrencyWallet> loadWalletsBySyncState(Context context, boolean synced) {
        if (context == null) {
            return null;
        } else {
            try {
                SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
                // true selects wallets already linked to a server id, false those not yet linked.
                // The result keeps query order and, unlike loadAllWallets, is not sorted.
                String syncCondition = "id_srv" + (synced ? " IS NOT NULL" : " IS NULL");
                Cursor cursor = db.query("CurrencyWallet", walletColumns, syncCondition, null, null, null, null);
                ArrayList<CurrencyWallet> wallets = new ArrayList<>();
                while (cursor.moveToNext()) {
                    try {
                        CurrencyWallet wallet = readWallet(cursor);
                        if (wallet != null) {
                            wallets.add(wallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.close();
                db.close();
                return wallets;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static CurrencyWallet findWalletByServerId(Context context, Long serverId) {
        try {
            SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
            Cursor cursor = db.query("CurrencyWallet", walletColumns, "id_srv" + "='" + serverId + "'", null, null, null, null);
            CurrencyWallet wallet = null;

            while (cursor.moveToNext()) {
                // Only the last row is kept, so a later row that readWallet rejects replaces an
                // earlier match with null.
                wallet = readWallet(cursor);
            }

            cursor.close();
            db.close();
            return wallet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when key is absent, when its value prints as "null" in any case
     * (JSONObject.NULL included), when it prints as an empty string, or when getDouble cannot
     * convert it. JSONObject.get throws rather than returning null for a missing key.
     */
    public static Double optDouble(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString()) && json.get(key).toString().length() > 0) {
                return json.getDouble(key);
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Same null rules as optDouble, converting with getInt.
     */
    public static Integer optInteger(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString()) && json.get(key).toString().length() > 0) {
                return json.getInt(key);
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Same null rules as optDouble, converting with getLong.
     */
    public static Long optLong(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString()) && json.get(key).toString().length() > 0) {
                return json.getLong(key);
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * The result is cached in processName. If the lookup fails it stays null and the next call
     * tries again.
     */
    public static String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                if (pid == 0) {
                    pid = android.os.Process.myPid();
                }
                BufferedReader reader = null;

                if (pid > 0) {
                    // Older systems expose the process name in /proc/<pid>/cmdline
                    try {
                        String path = "/proc/" + pid + "/cmdline";
                        // Disk reads are allowed only while the file is opened; the previous
                        // thread policy is restored even if opening throws.
                        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader(path));
                        } finally {
                            StrictMode.setThreadPolicy(oldPolicy);
                        }
                        String line = reader.readLine();
                        ArgChecks.checkNotNull(line);
                        // trim removes every char up to ' ' at both ends, which includes the
                        // trailing NUL characters of cmdline.
                        processName = line.trim();
                    } catch (IOException ignored) {
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }

        return processName;
    }

    /**
     * Pops op values and returns them in push order: with a, b, c pushed and op = 2, the result is
     * {"b", "c"}. op = 0 returns an empty array without touching the stack.
     */
    public static String[] popOperands(Stack<String> stack,int op) {
        String[] s = new String[op];
        int i = op-1;
        while(i>=0) {
            if (stack.isEmpty()) {
                String str = "Too few arguments supplied to operation. Expected (" + op
                        + ") operands but got (" + (op-i-1) + ")";
                throw new IllegalStateException(str);
            }
            s[i--]=stack.pop();
        }
        return s;
    }

    /**
     * Uses the platform's parent intent first and falls back to the manifest lookup. A missing
     * manifest entry for this activity becomes IllegalArgumentException, while a missing one for
     * the parent is logged and gives null.
     */
    public static Intent getNavigationParentIntent(AppCompatActivity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null) {
            return intent;
        }
        String thisActivity;
        try {
            thisActivity = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (thisActivity == null) {
            return null;
        }
        ComponentName target = new ComponentName(activity, thisActivity);
        try {
            if (getParentActivityName(activity, target) == null) {
                // A parent that has no parent of its own is opened as a main launcher activity.
                return Intent.makeMainActivity(target);
            }
            return new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e2) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + thisActivity + "' in manifest");
            return null;
        }
    }

    public static Intent getParentActivityIntent(AppCompatActivity activity, ComponentName activityName) throws PackageManager.NameNotFoundException {
        String thisActivity = getParentActivityName(activity, activityName);
        if (thisActivity == null) {
            return null;
        }
        // The parent is resolved in activityName's package, whereas getNavigationParentIntent uses
        // the activity's own package.
        ComponentName target = new ComponentName(activityName.getPackageName(), thisActivity);
        if (getParentActivityName(activity, target) == null) {
            return Intent.makeMainActivity(target);
        }
        return new Intent().setComponent(target);
    }

    /**
     * Prefers the manifest parentActivityName attribute, then the android.support.PARENT_ACTIVITY
     * meta-data entry; returns null if neither is set.
     */
    public static String getParentActivityName(Activity activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        int sdk = Build.VERSION.SDK_INT;
        ActivityInfo info = pm.getActivityInfo(componentName, sdk >= 29 ? 269222528 : sdk >= 24 ? 787072 : 640);
        String parentActivity = info.parentActivityName;
        if (parentActivity != null) {
            return parentActivity;
        }
        BaseBundle bundle = info.metaData;
        if (bundle != null) {
            String thisActivity = bundle.getString("android.support.PARENT_ACTIVITY");
            if (thisActivity == null) {
                return null;
            }
            // A relative name gets the package name prepended: ".Main" becomes the package name
            // followed by ".Main".
            if (thisActivity.charAt(0) == '.') {
                return activity.getPackageName() + thisActivity;
            }
            return thisActivity;
        }
        return null;
    }

    /**
     * Unlike the numeric variants, an empty string is returned as "" rather than null.
     */
    public static String optString(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString())) {
                return json.getString(key);
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    /**
     * True for any byte outside -128..-65 (0x80–0xBF), that is, for a byte that cannot be a UTF-8
     * continuation byte. The decoders throw when it returns true for a trailing byte.
     */
    public static boolean isContinuationByte(byte input) {
        return input > -65;
    }

    /**
     * str1 must be as long as str2 or exactly one char longer. Chars alternate starting with str1,
     * so "ace" and "bd" give "abcde".
     */
    public static String interleave(String str1,String str2) {
        int diff = str1.length()-str2.length();
        if(diff<0 || diff>1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(str1.length()+str2.length());
        for(int i=0;i<str1.length();i++) {
            sb.append(str1.charAt(i));
            if(str2.length()>i)
                sb.append(str2.charAt(i));
        }
        return sb.toString();
    }
}
