// Stand-in for Minecraft's Component, written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * A chat text: own contents (literal, translatable, empty), a style and sibling components appended after it.
 * getString() is the final plain text, translations resolved.
 */
public interface Component extends Message, FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** plainCopy: same contents, no style, no siblings */
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }

    /** copy: a deep-enough copy that can be restyled and appended to */
    default MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.m_6270_(m_7383_());
        for (Component s : m_7360_()) c.m_7220_(s);
        return c;
    }

    default MutableComponent copy() { return m_6881_(); }

    @Override
    default String getString() { return FormattedText.super.getString(); }

    @Override
    default <T> Optional<T> m_5651_(ContentConsumer<T> consumer) {
        Optional<T> r = m_214077_().m_213874_(consumer);
        if (r.isPresent()) return r;
        for (Component s : m_7360_()) {
            r = s.m_5651_(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        Optional<T> r = m_214077_().m_213724_(consumer, style);
        if (r.isPresent()) return r;
        for (Component s : m_7360_()) {
            r = s.m_7451_(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    // ---- factories

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }

    static MutableComponent literal(String text) { return m_237113_(text); }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0]));
    }

    static MutableComponent translatable(String key) { return m_237115_(key); }

    /** translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
    }

    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }

    /** JSON form of components, as the game writes it ({"text":..}, {"translate":..,"with":[..]}, style, "extra"). */
    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        /** toJson(component) */
        public static String m_130703_(Component c) { return GSON.toJson(toJsonTree(c)); }

        /** fromJson(text): null for null or JSON null */
        public static MutableComponent m_130701_(String json) {
            if (json == null) return null;
            JsonElement e = JsonParser.parseString(json);
            return e == null || e.isJsonNull() ? null : fromJsonTree(e);
        }

        static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            ComponentContents contents = c.m_214077_();
            if (contents instanceof LiteralContents l) {
                o.addProperty("text", l.text());
            } else if (contents instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_264577_() != null) o.addProperty("fallback", t.m_264577_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_237523_()) {
                        if (a instanceof Component ac) with.add(toJsonTree(ac));
                        else if (a instanceof Number n) with.add(new JsonPrimitive(n));
                        else if (a instanceof Boolean b) with.add(new JsonPrimitive(b));
                        else with.add(new JsonPrimitive(String.valueOf(a)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", "");
            }
            // The style is written without a font, because this stub's Style has none; Minecraft's
            // serializer also writes the font.
            Style s = c.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().m_131274_());
            if (s.rawBold() != null) o.addProperty("bold", s.rawBold());
            if (s.rawItalic() != null) o.addProperty("italic", s.rawItalic());
            if (s.rawUnderlined() != null) o.addProperty("underlined", s.rawUnderlined());
            if (s.rawStrikethrough() != null) o.addProperty("strikethrough", s.rawStrikethrough());
            if (s.rawObfuscated() != null) o.addProperty("obfuscated", s.rawObfuscated());
            if (s.m_131194_() != null) o.addProperty("insertion", s.m_131194_());
            if (s.m_131182_() != null) {
                JsonObject ce = new JsonObject();
                ce.addProperty("action", s.m_131182_().m_130622_().m_130645_());
                ce.addProperty("value", s.m_131182_().m_130623_());
                o.add("clickEvent", ce);
            }
            if (s.m_131186_() != null) {
                // Only show_text hovers are written, and any other hover is dropped; Minecraft
                // also writes show_item and show_entity hovers.
                Component text = s.m_131186_().m_130823_(HoverEvent.Action.f_130831_);
                if (text != null) {
                    JsonObject he = new JsonObject();
                    he.addProperty("action", "show_text");
                    he.add("contents", toJsonTree(text));
                    o.add("hoverEvent", he);
                }
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        static MutableComponent fromJsonTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = fromJsonTree(part);
                    if (out == null) out = c;
                    else out.m_7220_(c);
                }
                if (out == null) throw new JsonParseException("Unexpected empty array of components");
                return out;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) {
                String text = o.get("text").getAsString();
                c = text.isEmpty() && !o.has("extra") ? m_237119_() : m_237113_(text);
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        if (a.isJsonPrimitive()) {
                            JsonPrimitive p = a.getAsJsonPrimitive();
                            args[i] = p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
                        } else {
                            args[i] = fromJsonTree(a);
                        }
                    }
                }
                c = MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
            } else {
                // An object with neither text nor translate gives an empty component here.
                // Minecraft also reads score, selector, keybind and nbt contents, and throws
                // JsonParseException when none of its content keys is present.
                c = m_237119_();
            }
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.m_131148_(TextColor.m_131268_(o.get("color").getAsString()));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            if (o.has("insertion")) s = s.m_131138_(o.get("insertion").getAsString());
            if (o.has("clickEvent")) {
                JsonObject ce = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = ClickEvent.Action.m_130649_(ce.get("action").getAsString());
                if (a != null && ce.has("value")) s = s.m_131142_(new ClickEvent(a, ce.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject he = o.getAsJsonObject("hoverEvent");
                // Hovers other than show_text are ignored when reading; Minecraft also reads
                // show_item and show_entity hovers.
                if ("show_text".equals(he.get("action").getAsString())) {
                    JsonElement contents = he.has("contents") ? he.get("contents") : he.get("value");
                    if (contents != null) s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromJsonTree(contents)));
                }
            }
            c.m_6270_(s);
            if (o.has("extra")) {
                JsonArray extra = o.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement x : extra) c.m_7220_(fromJsonTree(x));
            }
            return c;
        }

    }
}
