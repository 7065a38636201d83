/*
 * Gives each saved client config the same JSON lifecycle. A subclass supplies its file path and
 * current version. The static load reads the file, lets the subclass rewrite the raw JSON
 * according to the saved version, binds it with Gson and then runs the subclass validation. save
 * stamps the current version and writes the whole object back as pretty-printed UTF-8. Both
 * directions use one shared Gson instance, so the JSON keys come from each subclass's
 * SerializedName annotations.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 配置基类，提供保存/加载/版本迁移/校验逻辑。
 * <p>
 * 子类只需关注自己的字段与版本升级策略：
 * <ul>
 *   <li>{@link #getCurrentVersion()} – 返回当前配置版本号</li>
 *   <li>{@link #getPath()} – 返回配置文件路径</li>
 *   <li>{@link #migrate(JsonObject, int)} – 按需覆写，处理版本迁移</li>
 *   <li>{@link #validate()} – 按需覆写，做字段校验与默认值兜底</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public abstract class BaseConfig {

    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** 配置版本号，用于版本判断（迁移/格式变化）。 */
    @SerializedName("configVersion")
    public int configVersion = 0;

    /**
     * Written into configVersion on every save and after every successful load; migrate is given
     * the possibly older number stored in the file.
     */
    protected abstract int getCurrentVersion();

    protected abstract Path getPath();

    /**
     * 版本迁移钩子（在反序列化前调用，直接修改 JsonObject）。
     * <p>默认空实现，子类按需覆写。
     */
    protected void migrate(JsonObject json, int savedVersion) {}

    /**
     * 后处理校验（反序列化后调用），进行默认值兜底、范围校验、过滤无效条目等。
     * <p>默认空实现，子类按需覆写。
     */
    protected void validate() {}

    public void save() {
        // Stamping the version before writing means the file always declares the layout it was
        // just written in.
        configVersion = getCurrentVersion();
        try {
            // Creates the config directory on first save. Any exception here or while writing is
            // swallowed, so save gives the caller no sign of failure.
            Files.createDirectories(getPath().getParent());
            try (Writer w = Files.newBufferedWriter(getPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(this, w);
            }
        } catch (Exception ignored) {}
    }

    /**
     * 通用加载流程：
     * <ol>
     *   <li>读取 JSON 文件；不存在或解析失败 → 返回默认实例</li>
     *   <li>读取 configVersion，调用 migrate() 迁移旧格式</li>
     *   <li>Gson 反序列化为目标类型</li>
     *   <li>调用 validate() 校验</li>
     *   <li>写入当前版本号</li>
     * </ol>
     */
    public static <T extends BaseConfig> T load(Class<T> clazz, Supplier<T> factory) {
        // The factory instance has three roles: it supplies the path and version, it runs migrate,
        // and it is returned as is when the file is missing, unreadable, not a JSON object or
        // fails to bind.
        T defaults = factory.get();
        defaults.configVersion = defaults.getCurrentVersion();
        Path path = defaults.getPath();
        if (!Files.exists(path)) return defaults;
        try {
            JsonObject json = JsonParser.parseString(
                    Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            // A file without configVersion counts as version 0, so every migration step with a
            // threshold above 0 runs on it.
            int savedVersion = json.has("configVersion") ? json.get("configVersion").getAsInt() : 0;

            defaults.migrate(json, savedVersion);

            // Gson builds a fresh instance through the no-argument constructor, so fields absent
            // from the JSON keep their initializer values.
            T instance = GSON.fromJson(json, clazz);
            if (instance == null) return defaults;

            instance.validate();
            // Resetting the version after validate means the next save writes the current number
            // even when the file held an older one.
            instance.configVersion = instance.getCurrentVersion();
            return instance;
        } catch (Exception ignored) {
            return defaults;
        }
    }
}
