/*
 * Holds the lesson package's fixed data: integer category ids, drawable ids for category
 * thumbnails, and four lookup structures built once by three static initializers, which run in
 * textual order the first time the class is initialized. titleMap turns a category title, either
 * the localized string or a short English alias, into an id. The five int arrays split ids 2 to 58
 * into aggregates. adMap turns an id into an ad-unit string resource, and contentDataMap turns an
 * id into a LessonModel with its mini-lessons. The title and content blocks read resources through
 * App.getAppContext(), so that context must exist before titleMap, the arrays, adMap or
 * contentDataMap is first read.
 */
package photo.com.content.lesson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import photo.com.App;
import photo.com.R;

/**
 * This class contains all the constants used by the lesson package
 */
public final class LessonConstants {

    /** This category determines whether the photo is good for portraiture photo **/
    public static final int TYPE_PORTRAIT = 1;
    /** This category determines whether the photo is good for landscape photo **/
    public static final int TYPE_LANDSCAPE = 2;
    /**
     * Category that determines whether the photo can be taken in the city or in
     * an urban environment
     **/
    public static final int TYPE_CITY = 3;
    /** Category that determines whether the photo can be taken in nature **/
    public static final int TYPE_NATURE = 4;
    /** This category is aggregate of the essential categories. **/
    public static final int TYPE_ESSENTIAL = 0;

    /** The [All] category **/
    public static final int CATEGORY_ALL = 1;

    /** The basics category **/
    public static final int CATEGORY_BASICS = 2;
    /** The outdoor category **/
    public static final int CATEGORY_OUTDOOR = 10;
    /** Category 58, one of the essential categories **/
    public static final int CATEGORY_58 = 58;
    /** The soft focus category **/
    public static final int CATEGORY_BOKEH = 4;
    /** The film category **/
    public static final int CATEGORY_FILM = 5;
    /** The hdr category **/
    public static final int CATEGORY_HDR = 6;
    /** The indoor category **/
    public static final int CATEGORY_INDOOR = 7;
    /** The long exposure category **/
    public static final int CATEGORY_LONG_EXPOSURE = 8;
    /** The macro category **/
    public static final int CATEGORY_MACRO = 9;
    /** The black and white category **/
    public static final int CATEGORY_BLACK_AND_WHITE = 3;
    /** The panorama category **/
    public static final int CATEGORY_PANORMA = 11;
    /** The silhouette category **/
    public static final int CATEGORY_SILHOUETEE = 12;
    /** The sunrise category **/
    public static final int CATEGORY_SUNRISE = 13;
    /** The sunset category **/
    public static final int CATEGORY_SUNSET = 14;
    /** The wide angle category **/
    public static final int CATEGORY_WIDE_ANGLE = 15;
    /** The aerial category **/
    public static final int CATEGORY_AERIAL = 16;
    /** The beach category **/
    public static final int CATEGORY_BEACH = 17;
    /** The coastal category **/
    public static final int CATEGORY_COASTAL = 18;
    /** The desert category **/
    public static final int CATEGORY_DESERT = 19;
    /** The lake category **/
    public static final int CATEGORY_LAKES = 20;
    /** The lighthouse category **/
    public static final int CATEGORY_LIGHTHOUSE = 21;
    /** The mountain category **/
    public static final int CATEGORY_MOUNTAINS = 22;
    /** The night sky category **/
    public static final int CATEGORY_NIGHT_SKY = 23;
    /** The ocean category **/
    public static final int CATEGORY_OCEAN = 24;
    /** The pier category **/
    public static final int CATEGORY_PIER = 25;
    /** The rainbow category **/
    public static final int CATEGORY_RAINBOWS = 26;
    /** The waterfall category **/
    public static final int CATEGORY_WATERFALLS = 27;
    /** The animal category **/
    public static final int CATEGORY_ANIMMALS = 28;
    /** The bee category **/
    public static final int CATEGORY_BEES = 29;
    /** The flower category **/
    public static final int CATEGORY_FLOWERS = 30;
    /** The ice category **/
    public static final int CATEGORY_ICE = 31;
    /** The fire category **/
    public static final int CATEGORY_FIRE = 32;
    /** The moon category **/
    public static final int CATEGORY_MOON = 33;
    /** The sand category **/
    public static final int CATEGORY_SAND = 34;
    /** The seasons category **/
    public static final int CATEGORY_SEASONS = 35;
    /** The snow category **/
    public static final int CATEGORY_SNOW = 36;
    /** The wind category **/
    public static final int CATEGORY_WIND = 37;
    /** The zoo category **/
    public static final int CATEGORY_ZOO = 38;
    /** The building category **/
    public static final int CATEGORY_BUILDING = 39;
    /** The car category **/
    public static final int CATEGORY_CARS = 40;
    /** The christmas light category **/
    public static final int CATEGORY_CHRISTMAS_LIGHTS = 41;
    /** The ballons category **/
    public static final int CATEGORY_BALLONS = 42;
    /** The dancers category **/
    public static final int CATEGORY_DANCERS = 43;
    /** The live performance category **/
    public static final int CATEGORY_LIVE_PERFORMANCE = 44;
    /** The party category **/
    public static final int CATEGORY_PARTY = 45;
    /** The sports category **/
    public static final int CATEGORY_SPORTS = 46;
    /** The weddings category **/
    public static final int CATEGORY_WEDDINGS = 47;
    /** The general portraiture category **/
    public static final int CATEGORY_GENERAL_PORTRAITS = 48;
    /** The family portraiture category **/
    public static final int CATEGORY_FAMILY = 49;
    /** The group portraiture category **/
    public static final int CATEGORY_GROUP = 50;
    /** The models portraiture category **/
    public static final int CATEGORY_MODELS = 51;
    /** The bubble portraiture category **/
    public static final int CATEGORY_BUBBLES = 52;
    /** The eyes portraiture category **/
    public static final int CATEGORY_EYES = 53;
    /** The reflections portraiture category **/
    public static final int CATEGORY_REFLECTIONS = 54;
    /** The shadows portraiture category **/
    public static final int CATEGORY_SHADOWS = 55;
    /** The symmetry portraiture category **/
    public static final int CATEGORY_SYMMETRY = 56;
    /** The texture portraiture category **/
    public static final int CATEGORY_TEXTURE = 57;

    /** Thumbnail drawables of the categories **/
    public static final int AERIAL_IMAGE_THUMB = R.drawable.landscape_aerial_s;
    /**
     * The *_IMAGE_THUMB fields are listed alphabetically by name, not by category id. Apart from
     * CATEGORY_58_IMAGE_THUMB, each one holds the same drawable id that contentDataMap's
     * LessonModel for that category receives as its fourth constructor argument, for example
     * nature_animals_s here and in the CATEGORY_ANIMMALS entry. The value is written out
     * separately in both places, so changing a drawable in one place leaves the other unchanged.
     */
    public static final int ANIMALS_IMAGE_THUMB = R.drawable.nature_animals_s;
    public static final int BALLOONS_IMAGE_THUMB = R.drawable.city_balloons_s;
    /**
     * Takes the _m-suffixed basics_basics_m rather than an _s drawable; the CATEGORY_ALL and
     * CATEGORY_BASICS lesson models both pass this same drawable as their fourth argument.
     */
    public static final int BASICS_IMAGE_THUMB = R.drawable.basics_basics_m;
    public static final int BEACH_IMAGE_THUMB = R.drawable.landscape_beach_s;
    public static final int BEE_IMAGE_THUMB = R.drawable.nature_bees_s;
    public static final int BLACK_WHITE_IMAGE_THUMB = R.drawable.basics_black_white_s;
    public static final int BOKEH_IMAGE_THUMB = R.drawable.basics_bokeh_s;
    public static final int BUBBLES_IMAGE_THUMB = R.drawable.portrait_bubbles_s;
    /**
     * Like the BASICS, COASTAL, GENERAL and SNOW thumbnails, this one takes an _m drawable; the
     * CATEGORY_BUILDING lesson model passes the same city_building_m.
     */
    public static final int BUILDING_IMAGE_THUMB = R.drawable.city_building_m;
    public static final int CAR_IMAGE_THUMB = R.drawable.city_car_s;
    /**
     * Takes basics_basics_s, a different drawable from BASICS_IMAGE_THUMB's basics_basics_m, even
     * though both names start with basics_basics. It is the one thumbnail constant whose drawable
     * no contentDataMap entry also passes.
     */
    public static final int CATEGORY_58_IMAGE_THUMB = R.drawable.basics_basics_s;
    public static final int CHRISTMAS_LIGHT_IMAGE_THUMB = R.drawable.city_christmas_lights_s;
    /**
     * landscape_coastal_m is the only _m drawable among the landscape_ thumbnails, and the
     * CATEGORY_COASTAL lesson model uses it too.
     */
    public static final int COASTAL_IMAGE_THUMB = R.drawable.landscape_coastal_m;
    public static final int DANCE_IMAGE_THUMB = R.drawable.city_dance_s;
    public static final int DESERT_IMAGE_THUMB = R.drawable.landscape_desert_s;
    public static final int EYES_IMAGE_THUMB = R.drawable.portrait_eye_s;
    public static final int FAMILY_IMAGE_THUMB = R.drawable.portrait_family_s;
    public static final int FILM_IMAGE_THUMB = R.drawable.basics_film_s;
    public static final int FIRE_IMAGE_THUMB = R.drawable.nature_fire_s;
    public static final int FLOWERS_IMAGE_THUMB = R.drawable.nature_flower_s;
    /**
     * portrait_general_m is the only _m drawable among the portrait_ thumbnails, matching the
     * CATEGORY_GENERAL_PORTRAITS entry.
     */
    public static final int GENERAL_IMAGE_THUMB = R.drawable.portrait_general_m;
    public static final int GROUP_IMAGE_THUMB = R.drawable.portrait_group_s;
    public static final int HDR_IMAGE_THUMB = R.drawable.basics_hdr_s;
    public static final int ICE_IMAGE_THUMB = R.drawable.nature_ice_s;
    public static final int INDOOR_IMAGE_THUMB = R.drawable.basics_indoor_s;
    public static final int LAKE_IMAGE_THUMB = R.drawable.landscape_lake_s;
    public static final int LIGHTHOUSE_IMAGE_THUMB = R.drawable.landscape_lighthouse_s;
    public static final int LONG_EXPOSURE_IMAGE_THUMB = R.drawable.basics_long_exposure_s;
    public static final int MACRO_IMAGE_THUMB = R.drawable.basics_macro_s;
    public static final int MODEL_IMAGE_THUMB = R.drawable.portrait_model_s;
    public static final int MOON_IMAGE_THUMB = R.drawable.nature_moon_s;
    public static final int MOUNTAIN_IMAGE_THUMB = R.drawable.landscape_mountains_s;
    public static final int NIGHT_SKY_IMAGE_THUMB = R.drawable.landscape_nightsky_s;
    public static final int OCEAN_IMAGE_THUMB = R.drawable.landscape_ocean_s;
    public static final int OUTDOOR_IMAGE_THUMB = R.drawable.basics_outdoor_s;
    public static final int PANORAMA_IMAGE_THUMB = R.drawable.basics_panorama_s;
    public static final int PARTY_IMAGE_THUMB = R.drawable.city_party_s;
    public static final int PERFORMANCE_IMAGE_THUMB = R.drawable.city_live_performance_s;
    public static final int PIER_IMAGE_THUMB = R.drawable.landscape_pier_s;
    public static final int RAINBOWS_IMAGE_THUMB = R.drawable.landscape_rainbows_s;
    public static final int REFLECTIONS_IMAGE_THUMB = R.drawable.portrait_reflection_s;
    public static final int SAND_IMAGE_THUMB = R.drawable.nature_sand_s;
    public static final int SEASONS_IMAGE_THUMB = R.drawable.nature_seasons_s;
    public static final int SHADOWS_IMAGE_THUMB = R.drawable.portrait_shadow_s;
    public static final int SILHOUETTE_IMAGE_THUMB = R.drawable.basics_silhouette_s;
    /**
     * nature_snow_m is the only _m drawable among the nature_ thumbnails, matching the
     * CATEGORY_SNOW entry.
     */
    public static final int SNOW_IMAGE_THUMB = R.drawable.nature_snow_m;
    public static final int SPORTS_IMAGE_THUMB = R.drawable.city_sports_s;
    public static final int SUNRISE_IMAGE_THUMB = R.drawable.basics_sunrise_s;
    public static final int SUNSET_IMAGE_THUMB = R.drawable.basics_sunset_s;
    public static final int SYMMETRY_IMAGE_THUMB = R.drawable.portrait_symmetry_s;
    public static final int TEXTURE_IMAGE_THUMB = R.drawable.portrait_texture_s;
    public static final int WATERFALLS_IMAGE_THUMB = R.drawable.landscape_waterfalls_s;
    public static final int WEDDING_IMAGE_THUMB = R.drawable.city_wedding_s;
    public static final int WIDE_ANGLE_IMAGE_THUMB = R.drawable.basics_wide_angle_s;
    public static final int WIND_IMAGE_THUMB = R.drawable.nature_wind_s;
    /**
     * ZOO_IMAGE_THUMB closes the list. A category added to contentDataMap gets no constant here by
     * itself; its drawable id has to be written in both places if both are wanted.
     */
    public static final int ZOO_IMAGE_THUMB = R.drawable.nature_zoo_s;

    /**
     * The mapping between category titles (localized and short forms) and the
     * category ids
     **/
    public static final Map<String, Integer> titleMap;

    /** The portraiture aggregate categories **/
    public static final int[] portrait;

    /** The urban aggregate categories **/
    public static final int[] urban;

    /** The nature aggregate categories **/
    public static final int[] nature;

    /** The landscape aggregate categories **/
    public static final int[] landscape;

    /** The essential aggregate categories **/
    public static final int[] essential;

    static {
        // Fills a plain HashMap first and publishes it at the end of the block as an unmodifiable
        // view. tempTitleMap never leaves this block, so titleMap cannot change after class
        // initialization. Lookups use String.equals and are therefore case-sensitive: "basics" and
        // "Basics" are different keys, and only the exact forms put here resolve.
        final Map<String, Integer> tempTitleMap = new HashMap<String, Integer>();
        // Each localized title is read once, during class initialization, in whatever locale the
        // resources report at that moment. A later locale change does not re-run this block, so
        // the keys keep that first language for the life of the loaded class. If
        // App.getAppContext() returns null, the NullPointerException escapes the static
        // initializer as ExceptionInInitializerError, and every later use of the class fails with
        // NoClassDefFoundError.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.basics),
                CATEGORY_BASICS);
        // Adds a fixed English alias next to the localized title. When the localized string is
        // itself "Basics", this put overwrites that key with the same value 2, so the map holds
        // one key instead of two. In another locale both keys lead to CATEGORY_BASICS.
        tempTitleMap.put("Basics", CATEGORY_BASICS);

        // Outdoor gets no literal alias, so only its localized title resolves to id 10. The same
        // holds for every category in this block that has a single put.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.outdoor),
                CATEGORY_OUTDOOR);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.bokeh),
                CATEGORY_BOKEH);
        // The literal aliases are English words or abbreviations and resolve to the same id in
        // every locale. The localized keys around them change with the resources.
        tempTitleMap.put("Bokeh", CATEGORY_BOKEH);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.film),
                CATEGORY_FILM);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.hdr), CATEGORY_HDR);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.indoor),
                CATEGORY_INDOOR);
        // "Indoors" is a plural alias for id 7. The input "Indoor" finds a key only if the
        // localized title is exactly that string.
        tempTitleMap.put("Indoors", CATEGORY_INDOOR);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.long_exposure),
                CATEGORY_LONG_EXPOSURE);
        // "LE" is a two-letter alias for long exposure (8). Like "BW" and "WA" it is all upper
        // case, so "le" or "Le" miss the map and get null from get.
        tempTitleMap.put("LE", CATEGORY_LONG_EXPOSURE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.macro),
                CATEGORY_MACRO);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.black_and_white),
                CATEGORY_BLACK_AND_WHITE);
        // "BW" maps to CATEGORY_BLACK_AND_WHITE, whose id is 3 even though it is declared among
        // the higher-numbered constants. The map stores only the value, so declaration order plays
        // no part.
        tempTitleMap.put("BW", CATEGORY_BLACK_AND_WHITE);

        // R.string.panorma is used as named; the CATEGORY_PANORMA lesson model reads its title
        // from the same resource, so this key and that title are equal strings.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.panorma),
                CATEGORY_PANORMA);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.silhouette),
                CATEGORY_SILHOUETEE);
        // "Silhouettes" is the plural alias for id 12; the localized key comes from the
        // singular-named R.string.silhouette.
        tempTitleMap.put("Silhouettes", CATEGORY_SILHOUETEE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.sunset),
                CATEGORY_SUNSET);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.sunrise),
                CATEGORY_SUNRISE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.wide_angle),
                CATEGORY_WIDE_ANGLE);
        // "WA" resolves to 15 (CATEGORY_WIDE_ANGLE). Values are Integers boxed from the constants,
        // and a missing key yields null from get, so a caller that unboxes the result into an int
        // throws NullPointerException on an unknown title.
        tempTitleMap.put("WA", CATEGORY_WIDE_ANGLE);

        // Landscape titles follow in the same order as the landscape array below, covering ids 16
        // to 27. For a HashMap, put order does not affect lookups; it decides only which value
        // wins when two puts share a key.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.coastal),
                CATEGORY_COASTAL);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.lakes),
                CATEGORY_LAKES);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.mountains),
                CATEGORY_MOUNTAINS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.aerial),
                CATEGORY_AERIAL);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.waterfalls),
                CATEGORY_WATERFALLS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.night_sky),
                CATEGORY_NIGHT_SKY);
        // Three extra keys lead to the night sky id: "NS" and the single words "Night" and "Sky".
        // DeepLinkUtility capitalises a word's first letter before the lookup.
        tempTitleMap.put("NS", CATEGORY_NIGHT_SKY);
        tempTitleMap.put("Night", CATEGORY_NIGHT_SKY);
        tempTitleMap.put("Sky", CATEGORY_NIGHT_SKY);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.beach),
                CATEGORY_BEACH);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.lighthouse),
                CATEGORY_LIGHTHOUSE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.desert),
                CATEGORY_DESERT);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.ocean),
                CATEGORY_OCEAN);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.pier),
                CATEGORY_PIER);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.rainbows),
                CATEGORY_RAINBOWS);

        // Nature titles start with snow and then follow the nature array's order, covering ids 28
        // to 38. None of them gets an English alias.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.snow),
                CATEGORY_SNOW);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.animals),
                CATEGORY_ANIMMALS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.flowers),
                CATEGORY_FLOWERS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.moon),
                CATEGORY_MOON);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.sand),
                CATEGORY_SAND);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.seasons),
                CATEGORY_SEASONS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.ice), CATEGORY_ICE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.zoo), CATEGORY_ZOO);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.wind), CATEGORY_WIND);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.fire), CATEGORY_FIRE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.bees), CATEGORY_BEES);

        // City titles for ids 39 to 47, in the urban array's order. Only live performance and
        // christmas lights get extra keys.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.buildings),
                CATEGORY_BUILDING);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.weddings),
                CATEGORY_WEDDINGS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.dancers),
                CATEGORY_DANCERS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.cars), CATEGORY_CARS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.party),
                CATEGORY_PARTY);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.sports),
                CATEGORY_SPORTS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.balloons),
                CATEGORY_BALLONS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.live_performance),
                CATEGORY_LIVE_PERFORMANCE);
        // "Live" and "Performance" both resolve to 44, so either word of the two-word title is
        // enough. If a localized title of another category equals one of these words, whichever
        // put runs later decides the id.
        tempTitleMap.put("Live", CATEGORY_LIVE_PERFORMANCE);
        tempTitleMap.put("Performance", CATEGORY_LIVE_PERFORMANCE);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.christmas_lights),
                CATEGORY_CHRISTMAS_LIGHTS);
        // Only the first word "Christmas" is added for id 41; "Lights" on its own is not a key,
        // and get returns null for it.
        tempTitleMap.put("Christmas", CATEGORY_CHRISTMAS_LIGHTS);

        // Portrait titles for ids 48 to 57, in the portrait array's order.
        tempTitleMap
                .put(App.getAppContext().getResources().getString(R.string.general_portrait),
                        CATEGORY_GENERAL_PORTRAITS);
        // "Portraiture" resolves to the single id 48 (general portraits), not to the whole
        // portrait array and not to TYPE_PORTRAIT. The array of all portrait ids is a separate
        // field.
        tempTitleMap.put("Portraiture", CATEGORY_GENERAL_PORTRAITS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.family),
                CATEGORY_FAMILY);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.group),
                CATEGORY_GROUP);

        // R.string.modeles is used as named; the CATEGORY_MODELS lesson title reads the same
        // resource.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.modeles),
                CATEGORY_MODELS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.bubbles),
                CATEGORY_BUBBLES);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.eyes), CATEGORY_EYES);

        // R.string.re supplies the reflections title both here and in the CATEGORY_REFLECTIONS
        // lesson model, so this key equals that model's title.
        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.re),
                CATEGORY_REFLECTIONS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.shadows),
                CATEGORY_SHADOWS);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.symmetry),
                CATEGORY_SYMMETRY);

        tempTitleMap.put(App.getAppContext().getResources().getString(R.string.texture),
                CATEGORY_TEXTURE);

        // Category 58 is the last title key put here. In the essential array below it sits third,
        // and the map's lookups do not depend on either position.
        tempTitleMap.put(
                App.getAppContext().getResources().getString(R.string.category_58_title),
                CATEGORY_58);

        // After this assignment, any put or remove on titleMap throws
        // UnsupportedOperationException. CATEGORY_ALL never became a key here, so no title
        // resolves to id 1.
        titleMap = Collections.unmodifiableMap(tempTitleMap);

        // Ten ids, 48 to 57, in the same order as their title puts. Together with the four arrays
        // below, these five arrays hold each id from 2 to 58 exactly once and leave out
        // CATEGORY_ALL (1); to keep that split, a new category would go in exactly one of them.
        portrait = new int[] { CATEGORY_GENERAL_PORTRAITS, CATEGORY_FAMILY, CATEGORY_GROUP,
                CATEGORY_MODELS, CATEGORY_BUBBLES, CATEGORY_EYES, CATEGORY_REFLECTIONS,
                CATEGORY_SHADOWS, CATEGORY_SYMMETRY, CATEGORY_TEXTURE };

        // Nine city ids, 39 to 47, ordered as their titles were put rather than numerically:
        // CATEGORY_WEDDINGS (47) comes second, right after CATEGORY_BUILDING (39).
        urban = new int[] { CATEGORY_BUILDING, CATEGORY_WEDDINGS, CATEGORY_DANCERS, CATEGORY_CARS,
                CATEGORY_PARTY, CATEGORY_SPORTS, CATEGORY_BALLONS, CATEGORY_LIVE_PERFORMANCE,
                CATEGORY_CHRISTMAS_LIGHTS };

        // Eleven ids, 28 to 38, starting with CATEGORY_SNOW (36) and ending with CATEGORY_BEES
        // (29). Code that walks the array sees this order, not a sorted one.
        nature = new int[] { CATEGORY_SNOW, CATEGORY_ANIMMALS, CATEGORY_FLOWERS, CATEGORY_MOON,
                CATEGORY_SAND, CATEGORY_SEASONS, CATEGORY_ICE, CATEGORY_ZOO, CATEGORY_WIND,
                CATEGORY_FIRE, CATEGORY_BEES };

        // Twelve ids, 16 to 27, starting with CATEGORY_COASTAL (18); CATEGORY_NIGHT_SKY (23) sits
        // sixth.
        landscape = new int[] { CATEGORY_COASTAL, CATEGORY_LAKES, CATEGORY_MOUNTAINS,
                CATEGORY_AERIAL, CATEGORY_WATERFALLS, CATEGORY_NIGHT_SKY, CATEGORY_BEACH,
                CATEGORY_LIGHTHOUSE, CATEGORY_DESERT, CATEGORY_OCEAN, CATEGORY_PIER,
                CATEGORY_RAINBOWS };

        // Fifteen ids: 2 to 15 plus 58, with CATEGORY_58 placed third, between outdoor (10) and
        // bokeh (4). CATEGORY_SUNSET (14) comes before CATEGORY_SUNRISE (13), matching the order
        // of the title puts.
        essential = new int[] { CATEGORY_BASICS, CATEGORY_OUTDOOR, CATEGORY_58, CATEGORY_BOKEH,
                CATEGORY_FILM, CATEGORY_HDR, CATEGORY_INDOOR, CATEGORY_LONG_EXPOSURE,
                CATEGORY_MACRO, CATEGORY_BLACK_AND_WHITE, CATEGORY_PANORMA, CATEGORY_SILHOUETEE,
                CATEGORY_SUNSET, CATEGORY_SUNRISE, CATEGORY_WIDE_ANGLE };

    }

    /** The ad mapping between the content category and the ad unit id **/
    public static final Map<Integer, Integer> adMap;

    static {

        // Runs after the title block and needs no Context. It stores R.string ad-unit resource ids
        // as Integers without resolving them, so a caller gets back an id and still has to turn it
        // into text, for example with getString.
        final Map<Integer, Integer> tempAdMap = new HashMap<Integer, Integer>();

        // Keys run from CATEGORY_ALL (1) through CATEGORY_TEXTURE (57), and for every key the
        // number in the resource name equals the key itself; for example, CATEGORY_OUTDOOR, 10,
        // maps to category_10_ad_unit_id. Unlike titleMap, adMap has an entry for CATEGORY_ALL.
        tempAdMap.put(CATEGORY_ALL, R.string.category_1_ad_unit_id);

        tempAdMap.put(CATEGORY_BASICS, R.string.category_2_ad_unit_id);

        // Puts follow numeric id order here, unlike the title block: black and white (3) comes
        // before bokeh (4), and outdoor (10) comes after macro (9).
        tempAdMap.put(CATEGORY_BLACK_AND_WHITE, R.string.category_3_ad_unit_id);

        tempAdMap.put(CATEGORY_BOKEH, R.string.category_4_ad_unit_id);

        tempAdMap.put(CATEGORY_FILM, R.string.category_5_ad_unit_id);

        tempAdMap.put(CATEGORY_HDR, R.string.category_6_ad_unit_id);

        tempAdMap.put(CATEGORY_INDOOR, R.string.category_7_ad_unit_id);

        tempAdMap.put(CATEGORY_LONG_EXPOSURE, R.string.category_8_ad_unit_id);

        tempAdMap.put(CATEGORY_MACRO, R.string.category_9_ad_unit_id);

        tempAdMap.put(CATEGORY_OUTDOOR, R.string.category_10_ad_unit_id);

        tempAdMap.put(CATEGORY_PANORMA, R.string.category_11_ad_unit_id);

        tempAdMap.put(CATEGORY_SILHOUETEE, R.string.category_12_ad_unit_id);

        tempAdMap.put(CATEGORY_SUNRISE, R.string.category_13_ad_unit_id);

        tempAdMap.put(CATEGORY_SUNSET, R.string.category_14_ad_unit_id);

        tempAdMap.put(CATEGORY_WIDE_ANGLE, R.string.category_15_ad_unit_id);

        // Landscape ids 16 to 27 start here in numeric order, so aerial comes before beach. The
        // landscape array instead begins with coastal (18).
        tempAdMap.put(CATEGORY_AERIAL, R.string.category_16_ad_unit_id);

        tempAdMap.put(CATEGORY_BEACH, R.string.category_17_ad_unit_id);

        tempAdMap.put(CATEGORY_COASTAL, R.string.category_18_ad_unit_id);

        tempAdMap.put(CATEGORY_DESERT, R.string.category_19_ad_unit_id);

        tempAdMap.put(CATEGORY_LAKES, R.string.category_20_ad_unit_id);

        tempAdMap.put(CATEGORY_LIGHTHOUSE, R.string.category_21_ad_unit_id);

        tempAdMap.put(CATEGORY_MOUNTAINS, R.string.category_22_ad_unit_id);

        tempAdMap.put(CATEGORY_NIGHT_SKY, R.string.category_23_ad_unit_id);

        tempAdMap.put(CATEGORY_OCEAN, R.string.category_24_ad_unit_id);

        tempAdMap.put(CATEGORY_PIER, R.string.category_25_ad_unit_id);

        tempAdMap.put(CATEGORY_RAINBOWS, R.string.category_26_ad_unit_id);

        tempAdMap.put(CATEGORY_WATERFALLS, R.string.category_27_ad_unit_id);

        // Nature ids 28 to 38 follow, from CATEGORY_ANIMMALS to CATEGORY_ZOO, in numeric order.
        tempAdMap.put(CATEGORY_ANIMMALS, R.string.category_28_ad_unit_id);

        tempAdMap.put(CATEGORY_BEES, R.string.category_29_ad_unit_id);

        tempAdMap.put(CATEGORY_FLOWERS, R.string.category_30_ad_unit_id);

        tempAdMap.put(CATEGORY_ICE, R.string.category_31_ad_unit_id);

        tempAdMap.put(CATEGORY_FIRE, R.string.category_32_ad_unit_id);

        tempAdMap.put(CATEGORY_MOON, R.string.category_33_ad_unit_id);

        tempAdMap.put(CATEGORY_SAND, R.string.category_34_ad_unit_id);

        tempAdMap.put(CATEGORY_SEASONS, R.string.category_35_ad_unit_id);

        tempAdMap.put(CATEGORY_SNOW, R.string.category_36_ad_unit_id);

        tempAdMap.put(CATEGORY_WIND, R.string.category_37_ad_unit_id);

        tempAdMap.put(CATEGORY_ZOO, R.string.category_38_ad_unit_id);

        // City ids 39 to 47 follow, from CATEGORY_BUILDING to CATEGORY_WEDDINGS.
        tempAdMap.put(CATEGORY_BUILDING, R.string.category_39_ad_unit_id);

        tempAdMap.put(CATEGORY_CARS, R.string.category_40_ad_unit_id);

        tempAdMap.put(CATEGORY_CHRISTMAS_LIGHTS, R.string.category_41_ad_unit_id);

        tempAdMap.put(CATEGORY_BALLONS, R.string.category_42_ad_unit_id);

        tempAdMap.put(CATEGORY_DANCERS, R.string.category_43_ad_unit_id);

        tempAdMap.put(CATEGORY_LIVE_PERFORMANCE, R.string.category_44_ad_unit_id);

        tempAdMap.put(CATEGORY_PARTY, R.string.category_45_ad_unit_id);

        tempAdMap.put(CATEGORY_SPORTS, R.string.category_46_ad_unit_id);

        tempAdMap.put(CATEGORY_WEDDINGS, R.string.category_47_ad_unit_id);

        // Portrait ids 48 to 57 follow.
        tempAdMap.put(CATEGORY_GENERAL_PORTRAITS, R.string.category_48_ad_unit_id);

        tempAdMap.put(CATEGORY_FAMILY, R.string.category_49_ad_unit_id);

        tempAdMap.put(CATEGORY_GROUP, R.string.category_50_ad_unit_id);

        tempAdMap.put(CATEGORY_MODELS, R.string.category_51_ad_unit_id);

        tempAdMap.put(CATEGORY_BUBBLES, R.string.category_52_ad_unit_id);

        tempAdMap.put(CATEGORY_EYES, R.string.category_53_ad_unit_id);

        tempAdMap.put(CATEGORY_REFLECTIONS, R.string.category_54_ad_unit_id);

        tempAdMap.put(CATEGORY_SHADOWS, R.string.category_55_ad_unit_id);

        tempAdMap.put(CATEGORY_SYMMETRY, R.string.category_56_ad_unit_id);

        // The highest key is 57. get on an id without a key returns null, and unboxing that null
        // into an int throws NullPointerException.
        tempAdMap.put(CATEGORY_TEXTURE, R.string.category_57_ad_unit_id);

        // Wrapping makes adMap read-only through this field. tempAdMap is local, so no other
        // reference to the backing map exists.
        adMap = Collections.unmodifiableMap(tempAdMap);
    }

    /**
     * The mapping between the content category and the data that contains the
     * photo tutorial content
     **/
    public static final Map<Integer, LessonModel> contentDataMap;

    static {
        // The last of the three blocks to run. Each key is a category id and each value a
        // LessonModel built from that id, a title read with getString, two drawable ids and a list
        // of MiniLessonModel. Wrapping Arrays.asList in new ArrayList gives a resizable list,
        // whereas Arrays.asList alone is fixed-size and throws on add or remove.
        final Map<Integer, LessonModel> tempContentDataMap = new HashMap<Integer, LessonModel>();
        // CATEGORY_ALL gets a model with an empty list, so a loop over its mini-lessons runs zero
        // times, and it reuses the basics drawables basics_basics and basics_basics_m. For each
        // other entry, the title comes from the same string resource as that category's localized
        // titleMap key, so looking up the model's title in titleMap leads back to its id.
        // CATEGORY_ALL is the exception, because R.string.all was never put into titleMap.
        tempContentDataMap.put(CATEGORY_ALL, new LessonModel(CATEGORY_ALL,
                App.getAppContext().getResources().getString(R.string.all),
                R.drawable.basics_basics, R.drawable.basics_basics_m,
                new ArrayList<MiniLessonModel>()));

        // Basics, id 2, has the longest list: twelve mini-lessons numbered 1 to 12. They use the
        // three-argument MiniLessonModel, whose extra int is an unresolved R.string title id,
        // while each body goes through getText, which returns a CharSequence that keeps any
        // styling spans of the resource. The numbers are literals, not taken from resource names:
        // items 11 and 12 read photo_basics_4 and photo_basics_5, while items 4 to 10 read the
        // photo_basics_4_histogram to photo_basics_10_format resources.
        tempContentDataMap.put(
                CATEGORY_BASICS,
                new LessonModel(CATEGORY_BASICS, App.getAppContext().getResources()
                        .getString(R.string.basics), R.drawable.basics_basics,
                        R.drawable.basics_basics_m, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.photo_basics_1), 1,
                                        R.string.content_title_1_basic),
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.photo_basics_2), 2,
                                        R.string.content_title_2_basic),
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.photo_basics_3), 3,
                                        R.string.content_title_3_basic),
                                new MiniLessonModel(
                                        App.getAppContext().getResources()
                                                .getText(R.string.photo_basics_4_histogram), 4,
                                        R.string.photo_basics_4_histogram_title),
                                new MiniLessonModel(
                                        App.getAppContext().getResources()
                                                .getText(R.string.photo_basics_5_white_balance), 5,
                                        R.string.photo_basics_5_white_balance_title),
                                new MiniLessonModel(
                                        App.getAppContext().getResources()
                                                .getText(R.string.photo_basics_6_metering), 6,
                                        R.string.photo_basics_6_metering_title),
                                new MiniLessonModel(
                                        App.getAppContext()
                                                .getResources()
                                                .getText(
                                                        R.string.photo_basics_7_exposure_compensation),
                                        7,
                                        R.string.photo_basics_7_exposure_compensation_title),
                                new MiniLessonModel(
                                        App.getAppContext().getResources()
                                                .getText(R.string.photo_basics_8_drive_mode), 8,
                                        R.string.photo_basics_8_drive_mode_title),
                                new MiniLessonModel(
                                        App.getAppContext().getResources()
                                                .getText(R.string.photo_basics_9_focus), 9,
                                        R.string.photo_basics_9_focus_title),
                                new MiniLessonModel(
                                        App.getAppContext().getResources()
                                                .getText(R.string.photo_basics_10_format), 10,
                                        R.string.photo_basics_10_format_title),
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.photo_basics_4), 11,
                                        R.string.content_title_11_basic),
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.photo_basics_5), 12,
                                        R.string.content_title_12_basic)))));

        // Black and white, id 3, is an essential category with the alias "BW". Its four
        // mini-lessons, black_and_white_1 to _4, are numbered 1 to 4 and use the two-argument
        // MiniLessonModel, so none gets a separate title id. Its fourth argument,
        // basics_black_white_s, is also BLACK_WHITE_IMAGE_THUMB.
        tempContentDataMap
                .put(CATEGORY_BLACK_AND_WHITE, new LessonModel(CATEGORY_BLACK_AND_WHITE,
                        App.getAppContext().getResources().getString(R.string.black_and_white),
                        R.drawable.basics_black_white, R.drawable.basics_black_white_s,
                        new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.black_and_white_1), 1), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.black_and_white_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.black_and_white_3), 3), new MiniLessonModel(
                                App.getAppContext().getResources()
                                        .getText(R.string.black_and_white_4), 4)))));

        // Bokeh, id 4, reads its bodies from the boken_1 to boken_4 resources, and its thumbnail
        // matches BOKEH_IMAGE_THUMB. The numbers 1 to 4 are literals, so reordering the
        // constructors would not renumber them.
        tempContentDataMap.put(
                CATEGORY_BOKEH,
                new LessonModel(CATEGORY_BOKEH, App.getAppContext().getResources()
                        .getString(R.string.bokeh), R.drawable.basics_bokeh,
                        R.drawable.basics_bokeh_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.boken_1), 1), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.boken_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(
                                        R.string.boken_3), 3), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.boken_4), 4)))));

        // Film, id 5, has four bodies, film_photography_1 to _4, with the drawables basics_film
        // and basics_film_s; the second is also FILM_IMAGE_THUMB, and category_5_ad_unit_id is its
        // ad unit in adMap.
        tempContentDataMap.put(CATEGORY_FILM, new LessonModel(CATEGORY_FILM,
                App.getAppContext().getResources().getString(R.string.film),
                R.drawable.basics_film, R.drawable.basics_film_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App.getAppContext()
                        .getResources().getText(R.string.film_photography_1), 1), new MiniLessonModel(
                        App.getAppContext().getResources().getText(R.string.film_photography_2), 2),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.film_photography_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.film_photography_4), 4)))));

        // HDR, id 6, reads hdr_1 to hdr_4. As in every entry, each body is read from resources
        // once, when the class initializes, whether or not that category is ever shown.
        tempContentDataMap.put(CATEGORY_HDR, new LessonModel(CATEGORY_HDR, App.getAppContext()
                .getResources().getString(R.string.hdr), R.drawable.basics_hdr,
                R.drawable.basics_hdr_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources().getText(R.string.hdr_1),
                                1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.hdr_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.hdr_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources().getText(R.string.hdr_4),
                                4)))));

        // Indoor, id 7, is reached in titleMap by its localized title or by "Indoors". Its four
        // mini-lessons read indoor_1 to indoor_4, and its thumbnail matches INDOOR_IMAGE_THUMB.
        tempContentDataMap.put(
                CATEGORY_INDOOR,
                new LessonModel(CATEGORY_INDOOR, App.getAppContext().getResources()
                        .getString(R.string.indoor), R.drawable.basics_indoor,
                        R.drawable.basics_indoor_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.indoor_1), 1), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.indoor_2),
                                        2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.indoor_3), 3), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.indoor_4), 4)))));

        // Long exposure, id 8, is reached by its title or the alias "LE". Its bodies are
        // long_exposure_1 to _4, and its drawables are basics_long_exposure and its _s thumbnail.
        tempContentDataMap.put(CATEGORY_LONG_EXPOSURE, new LessonModel(CATEGORY_LONG_EXPOSURE,
                App.getAppContext().getResources().getString(R.string.long_exposure),
                R.drawable.basics_long_exposure, R.drawable.basics_long_exposure_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App.getAppContext()
                        .getResources().getText(R.string.long_exposure_1), 1), new MiniLessonModel(
                        App.getAppContext().getResources()
                                .getText(R.string.long_exposure_2), 2), new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.long_exposure_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.long_exposure_4), 4)))));

        // Macro, id 9, reads macro_1 to macro_4, numbered 1 to 4, and uses MACRO_IMAGE_THUMB's
        // drawable as its fourth argument.
        tempContentDataMap
                .put(CATEGORY_MACRO, new LessonModel(CATEGORY_MACRO, App.getAppContext()
                        .getResources().getString(R.string.macro), R.drawable.basics_macro,
                        R.drawable.basics_macro_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.macro_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.macro_2), 2), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.macro_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.macro_4), 4)))));

        // Outdoor, id 10, has five mini-lessons. The first four use the two-argument constructor,
        // and only the fifth, outdoors_5, adds a title resource, outdoors_5_title. Outside basics,
        // it is the one entry with more than four items or with a title id.
        tempContentDataMap.put(CATEGORY_OUTDOOR, new LessonModel(CATEGORY_OUTDOOR,
                App.getAppContext().getResources().getString(R.string.outdoor),
                R.drawable.basics_outdoor, R.drawable.basics_outdoor_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App.getAppContext()
                        .getResources().getText(R.string.outdoors_1), 1), new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.outdoors_2), 2),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.outdoors_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(
                                R.string.outdoors_4), 4), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.outdoors_5), 5,
                                R.string.outdoors_5_title)))));

        // Panorama, id 11, is stored under the CATEGORY_PANORMA key with its title from
        // R.string.panorma. Its bodies are panorama_1 to _4, and its thumbnail is
        // basics_panorama_s.
        tempContentDataMap.put(CATEGORY_PANORMA, new LessonModel(CATEGORY_PANORMA, App
                .getAppContext().getResources().getString(R.string.panorma),
                R.drawable.basics_panorama, R.drawable.basics_panorama_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.panorama_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.panorama_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.panorama_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.panorama_4), 4)))));

        // Silhouette, id 12, is stored under CATEGORY_SILHOUETEE and reached in titleMap also by
        // "Silhouettes". Its bodies read silhouette_1 to _4.
        tempContentDataMap.put(CATEGORY_SILHOUETEE, new LessonModel(CATEGORY_SILHOUETEE, App
                .getAppContext().getResources().getString(R.string.silhouette),
                R.drawable.basics_silhouette, R.drawable.basics_silhouette_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.silhouette_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.silhouette_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.silhouette_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.silhouette_4), 4)))));

        // Sunrise, id 13, reads sunrise_1 to sunrise_4, and its thumbnail basics_sunrise_s is also
        // SUNRISE_IMAGE_THUMB.
        tempContentDataMap
                .put(CATEGORY_SUNRISE, new LessonModel(CATEGORY_SUNRISE, App.getAppContext()
                        .getResources().getString(R.string.sunrise), R.drawable.basics_sunrise,
                        R.drawable.basics_sunrise_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.sunrise_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sunrise_2), 2), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.sunrise_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sunrise_4), 4)))));

        // Sunset, id 14. Puts in this block are keyed by id, so their order is irrelevant to
        // lookups; here sunrise is written before sunset, the reverse of the essential array.
        tempContentDataMap
                .put(CATEGORY_SUNSET, new LessonModel(CATEGORY_SUNSET, App.getAppContext()
                        .getResources().getString(R.string.sunset), R.drawable.basics_sunset,
                        R.drawable.basics_sunset_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.sunset_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sunset_2), 2), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.sunset_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sunset_4), 4)))));

        // Wide angle, id 15 (alias "WA"), is the last entry that uses basics_ drawables. The
        // landscape_ entries follow.
        tempContentDataMap.put(CATEGORY_WIDE_ANGLE, new LessonModel(CATEGORY_WIDE_ANGLE, App
                .getAppContext().getResources().getString(R.string.wide_angle),
                R.drawable.basics_wide_angle, R.drawable.basics_wide_angle_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.wide_angle_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.wide_angle_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.wide_angle_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.wide_angle_4), 4)))));

        // Aerial, id 16, is the first landscape entry and reads aerial_1 to aerial_4. Its
        // thumbnail landscape_aerial_s matches AERIAL_IMAGE_THUMB, and category_16_ad_unit_id is
        // its ad unit.
        tempContentDataMap.put(CATEGORY_AERIAL, new LessonModel(CATEGORY_AERIAL, App.getAppContext()
                .getResources().getString(R.string.aerial), R.drawable.landscape_aerial,
                R.drawable.landscape_aerial_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.aerial_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.aerial_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.aerial_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources().getText(
                                R.string.aerial_4), 4)))));

        // Beach, id 17, reads beach_1 to beach_4 and uses the landscape_beach_s thumbnail, which
        // equals BEACH_IMAGE_THUMB.
        tempContentDataMap.put(CATEGORY_BEACH, new LessonModel(CATEGORY_BEACH, App.getAppContext()
                .getResources().getString(R.string.beach), R.drawable.landscape_beach,
                R.drawable.landscape_beach_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.beach_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources().getText(R.string.beach_2),
                                2), new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.beach_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(
                                R.string.beach_4), 4)))));

        // Coastal, id 18, uses the thumbnail landscape_coastal_m, the one _m drawable among the
        // landscape entries. It is also the first id in the landscape array.
        tempContentDataMap.put(CATEGORY_COASTAL, new LessonModel(CATEGORY_COASTAL, App
                .getAppContext().getResources().getString(R.string.coastal),
                R.drawable.landscape_coastal, R.drawable.landscape_coastal_m,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.coastal_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.coastal_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.coastal_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources().getText(
                                R.string.coastal_4), 4)))));

        // Desert, id 19, reads desert_1 to desert_4, numbered 1 to 4, with DESERT_IMAGE_THUMB's
        // drawable as its thumbnail.
        tempContentDataMap.put(CATEGORY_DESERT, new LessonModel(CATEGORY_DESERT, App.getAppContext()
                .getResources().getString(R.string.desert), R.drawable.landscape_desert,
                R.drawable.landscape_desert_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.desert_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources().getText(
                                R.string.desert_2), 2), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.desert_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources().getText(
                                R.string.desert_4), 4)))));

        // Lakes, id 20, uses the drawables landscape_lake and landscape_lake_s together with the
        // title resource R.string.lakes; LAKE_IMAGE_THUMB holds the same _s drawable.
        tempContentDataMap.put(CATEGORY_LAKES, new LessonModel(CATEGORY_LAKES, App.getAppContext()
                .getResources().getString(R.string.lakes), R.drawable.landscape_lake,
                R.drawable.landscape_lake_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.lakes_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.lakes_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.lakes_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.lakes_4), 4)))));

        // Lighthouse, id 21, reads lighthouse_1 to _4 and uses landscape_lighthouse_s, which is
        // also LIGHTHOUSE_IMAGE_THUMB.
        tempContentDataMap.put(CATEGORY_LIGHTHOUSE, new LessonModel(CATEGORY_LIGHTHOUSE, App
                .getAppContext().getResources().getString(R.string.lighthouse),
                R.drawable.landscape_lighthouse, R.drawable.landscape_lighthouse_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.lighthouse_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.lighthouse_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.lighthouse_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.lighthouse_4), 4)))));

        // Mountains, id 22, reads mountains_1 to _4, and its ad unit is category_22_ad_unit_id.
        tempContentDataMap.put(CATEGORY_MOUNTAINS, new LessonModel(CATEGORY_MOUNTAINS, App
                .getAppContext().getResources().getString(R.string.mountains),
                R.drawable.landscape_mountains, R.drawable.landscape_mountains_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.mountains_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.mountains_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.mountains_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.mountains_4), 4)))));

        // Night sky, id 23, reads night_sky_1 to _4. Its drawables are named without an underscore
        // in the middle: landscape_nightsky and landscape_nightsky_s.
        tempContentDataMap.put(CATEGORY_NIGHT_SKY, new LessonModel(CATEGORY_NIGHT_SKY, App
                .getAppContext().getResources().getString(R.string.night_sky),
                R.drawable.landscape_nightsky, R.drawable.landscape_nightsky_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.night_sky_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.night_sky_2),
                                2), new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.night_sky_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.night_sky_4), 4)))));

        // Ocean, id 24, reads ocean_1 to ocean_4. No ad unit id is passed to the LessonModel
        // constructor; adMap keeps it under the same key, 24.
        tempContentDataMap.put(CATEGORY_OCEAN, new LessonModel(CATEGORY_OCEAN, App.getAppContext()
                .getResources().getString(R.string.ocean), R.drawable.landscape_ocean,
                R.drawable.landscape_ocean_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.ocean_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources().getText(R.string.ocean_2),
                                2), new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.ocean_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.ocean_4), 4)))));

        // Pier, id 25, reads pier_1 to pier_4, and its thumbnail landscape_pier_s equals
        // PIER_IMAGE_THUMB.
        tempContentDataMap.put(CATEGORY_PIER, new LessonModel(CATEGORY_PIER, App.getAppContext()
                .getResources().getString(R.string.pier), R.drawable.landscape_pier,
                R.drawable.landscape_pier_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.pier_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources().getText(R.string.pier_2),
                                2), new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.pier_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.pier_4), 4)))));

        // Rainbows, id 26, reads rainbows_1 to _4 and uses the landscape_rainbows_s thumbnail.
        tempContentDataMap.put(CATEGORY_RAINBOWS, new LessonModel(CATEGORY_RAINBOWS, App
                .getAppContext().getResources().getString(R.string.rainbows),
                R.drawable.landscape_rainbows, R.drawable.landscape_rainbows_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.rainbows_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.rainbows_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.rainbows_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.rainbows_4), 4)))));

        // Waterfalls, id 27, is the last landscape id, with bodies waterfalls_1 to _4.
        tempContentDataMap.put(CATEGORY_WATERFALLS, new LessonModel(CATEGORY_WATERFALLS, App
                .getAppContext().getResources().getString(R.string.waterfalls),
                R.drawable.landscape_waterfalls, R.drawable.landscape_waterfalls_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.waterfalls_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.waterfalls_2),
                                2),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.waterfalls_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.waterfalls_4), 4)))));

        // Animals, id 28, is stored under CATEGORY_ANIMMALS with its title from R.string.animals.
        // It is the first entry with nature_ drawables, and its thumbnail equals
        // ANIMALS_IMAGE_THUMB.
        tempContentDataMap.put(CATEGORY_ANIMMALS, new LessonModel(CATEGORY_ANIMMALS, App
                .getAppContext().getResources().getString(R.string.animals),
                R.drawable.nature_animals, R.drawable.nature_animals_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.animals_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.animals_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.animals_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.animals_4), 4)))));

        // Bees, id 29, reads bees_1 to bees_4 and is the last id in the nature array, though it
        // comes second numerically.
        tempContentDataMap.put(CATEGORY_BEES, new LessonModel(CATEGORY_BEES, App.getAppContext()
                .getResources().getString(R.string.bees), R.drawable.nature_bees,
                R.drawable.nature_bees_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.bees_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.bees_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.bees_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.bees_4), 4)))));

        // Flowers, id 30, uses the drawables nature_flower and nature_flower_s with the title
        // resource R.string.flowers.
        tempContentDataMap.put(CATEGORY_FLOWERS, new LessonModel(CATEGORY_FLOWERS, App
                .getAppContext().getResources().getString(R.string.flowers),
                R.drawable.nature_flower, R.drawable.nature_flower_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.flowers_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.flowers_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.flowers_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.flowers_4), 4)))));

        // Ice, id 31, reads its bodies from ice_photos_1 to _4.
        tempContentDataMap.put(CATEGORY_ICE, new LessonModel(CATEGORY_ICE, App.getAppContext()
                .getResources().getString(R.string.ice), R.drawable.nature_ice,
                R.drawable.nature_ice_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.ice_photos_1), 1), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.ice_photos_2), 2),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.ice_photos_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.ice_photos_4), 4)))));

        // Fire, id 32, reads its bodies from fire_photos_1 to _4, and its ad unit is
        // category_32_ad_unit_id.
        tempContentDataMap.put(CATEGORY_FIRE, new LessonModel(CATEGORY_FIRE, App.getAppContext()
                .getResources().getString(R.string.fire), R.drawable.nature_fire,
                R.drawable.nature_fire_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.fire_photos_1), 1), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.fire_photos_2), 2),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.fire_photos_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.fire_photos_4), 4)))));

        // Moon, id 33, reads moon_1 to moon_4, and its thumbnail is nature_moon_s.
        tempContentDataMap.put(CATEGORY_MOON, new LessonModel(CATEGORY_MOON, App.getAppContext()
                .getResources().getString(R.string.moon), R.drawable.nature_moon,
                R.drawable.nature_moon_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.moon_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.moon_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.moon_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.moon_4), 4)))));

        // Sand, id 34, reads sand_1 to sand_4, numbered 1 to 4.
        tempContentDataMap.put(CATEGORY_SAND, new LessonModel(CATEGORY_SAND, App.getAppContext()
                .getResources().getString(R.string.sand), R.drawable.nature_sand,
                R.drawable.nature_sand_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.sand_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.sand_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.sand_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.sand_4), 4)))));

        // Seasons, id 35, has four mini-lessons, numbered 1 to 4, with the nature_seasons_s
        // thumbnail.
        tempContentDataMap.put(CATEGORY_SEASONS, new LessonModel(CATEGORY_SEASONS, App
                .getAppContext().getResources().getString(R.string.seasons),
                R.drawable.nature_seasons, R.drawable.nature_seasons_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.seasons_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.season_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.seasons_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.seasons_4), 4)))));

        // Snow, id 36, passes nature_snow_m as its fourth argument, the same _m drawable as
        // SNOW_IMAGE_THUMB. It is also the first id in the nature array.
        tempContentDataMap.put(CATEGORY_SNOW, new LessonModel(CATEGORY_SNOW, App.getAppContext()
                .getResources().getString(R.string.snow), R.drawable.nature_snow,
                R.drawable.nature_snow_m, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.snow_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.snow_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.snow_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.snow_4), 4)))));

        // Wind, id 37, reads wind_1 to wind_4.
        tempContentDataMap.put(CATEGORY_WIND, new LessonModel(CATEGORY_WIND, App.getAppContext()
                .getResources().getString(R.string.wind), R.drawable.nature_wind,
                R.drawable.nature_wind_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.wind_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.wind_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.wind_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.wind_4), 4)))));

        // Zoo, id 38, is the last nature id by number and reads zoo_1 to zoo_4.
        tempContentDataMap.put(CATEGORY_ZOO, new LessonModel(CATEGORY_ZOO, App.getAppContext()
                .getResources().getString(R.string.zoo), R.drawable.nature_zoo,
                R.drawable.nature_zoo_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources().getText(R.string.zoo_1),
                                1), new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.zoo_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.zoo_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.zoo_4), 4)))));

        // Building, id 39, is the first city entry and uses city_building_m, the one _m drawable
        // among the city_ thumbnails.
        tempContentDataMap.put(CATEGORY_BUILDING, new LessonModel(CATEGORY_BUILDING, App
                .getAppContext().getResources().getString(R.string.buildings),
                R.drawable.city_building, R.drawable.city_building_m,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.buildings_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.buildings_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.buildings_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.buildings_4), 4)))));

        // Cars, id 40, reads cars_1 to cars_4 with the city_car drawables; CAR_IMAGE_THUMB holds
        // the same _s drawable.
        tempContentDataMap.put(CATEGORY_CARS, new LessonModel(CATEGORY_CARS, App.getAppContext()
                .getResources().getString(R.string.cars), R.drawable.city_car,
                R.drawable.city_car_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.cars_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.cars_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.cars_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.cars_4), 4)))));

        // Christmas lights, id 41, is reached in titleMap by its title or by "Christmas". Its
        // bodies are christmas_lights_1 to _4.
        tempContentDataMap.put(CATEGORY_CHRISTMAS_LIGHTS, new LessonModel(
                CATEGORY_CHRISTMAS_LIGHTS, App.getAppContext().getResources()
                        .getString(R.string.christmas_lights), R.drawable.city_christmas_lights,
                R.drawable.city_christmas_lights_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.christmas_lights_1), 1), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.christmas_lights_2),
                                2), new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.christmas_lights_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.christmas_lights_4),
                                4)))));

        // Balloons, id 42, is stored under CATEGORY_BALLONS with its title from R.string.balloons.
        // Its drawables are city_balloons and city_balloons_s.
        tempContentDataMap.put(CATEGORY_BALLONS, new LessonModel(CATEGORY_BALLONS, App
                .getAppContext().getResources().getString(R.string.balloons),
                R.drawable.city_balloons, R.drawable.city_balloons_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.balloons_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.balloons_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.balloons_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.balloons_4), 4)))));

        // Dancers, id 43, uses the city_dance drawables, whose _s form is also DANCE_IMAGE_THUMB.
        tempContentDataMap.put(CATEGORY_DANCERS, new LessonModel(CATEGORY_DANCERS, App
                .getAppContext().getResources().getString(R.string.dancers),
                R.drawable.city_dance, R.drawable.city_dance_s, new ArrayList<MiniLessonModel>(
                        Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.dancers_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.dancers_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.dancers_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.dancers_4), 4)))));

        // Live performance, id 44, is reached by its title, "Live" or "Performance". Its bodies
        // come from live_performances_1 to _4.
        tempContentDataMap
                .put(CATEGORY_LIVE_PERFORMANCE, new LessonModel(CATEGORY_LIVE_PERFORMANCE, App
                        .getAppContext().getResources().getString(R.string.live_performance),
                        R.drawable.city_live_performance, R.drawable.city_live_performance_s,
                        new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.live_performances_1), 1), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.live_performances_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.live_performances_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.live_performances_4), 4)))));

        // Party, id 45, reads party_1 to party_4 and uses city_party_s, which is
        // PARTY_IMAGE_THUMB.
        tempContentDataMap.put(CATEGORY_PARTY, new LessonModel(CATEGORY_PARTY, App
                .getAppContext().getResources().getString(R.string.party),
                R.drawable.city_party, R.drawable.city_party_s, new ArrayList<MiniLessonModel>(
                        Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.party_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.party_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.party_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.party_4), 4)))));

        // Sports, id 46, reads sports_1 to sports_4, and its ad unit is category_46_ad_unit_id.
        tempContentDataMap.put(CATEGORY_SPORTS, new LessonModel(CATEGORY_SPORTS, App
                .getAppContext().getResources().getString(R.string.sports),
                R.drawable.city_sports, R.drawable.city_sports_s, new ArrayList<MiniLessonModel>(
                        Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sports_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sports_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sports_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.sports_4), 4)))));

        // Weddings, id 47, is the last city id, with bodies weddings_1 to _4 and the
        // city_wedding_s thumbnail.
        tempContentDataMap
                .put(CATEGORY_WEDDINGS, new LessonModel(CATEGORY_WEDDINGS, App.getAppContext()
                        .getResources().getString(R.string.weddings), R.drawable.city_wedding,
                        R.drawable.city_wedding_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.weddings_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.weddings_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.weddings_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.weddings_4), 4)))));

        // General portraits, id 48, is the id "Portraiture" resolves to. It uses
        // portrait_general_m, the one _m drawable among the portrait_ thumbnails.
        tempContentDataMap.put(CATEGORY_GENERAL_PORTRAITS, new LessonModel(
                CATEGORY_GENERAL_PORTRAITS, App.getAppContext().getResources()
                        .getString(R.string.general_portrait), R.drawable.portrait_general,
                R.drawable.portrait_general_m, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.general_portraiture_1), 1), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.general_portaiture_2), 2),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.general_portraiture_3), 3), new MiniLessonModel(App
                                .getAppContext().getResources()
                                .getText(R.string.general_portraiture_4), 4)))));

        // Family, id 49, has four mini-lessons numbered 1 to 4, with the portrait_family_s
        // thumbnail.
        tempContentDataMap
                .put(CATEGORY_FAMILY, new LessonModel(CATEGORY_FAMILY, App.getAppContext()
                        .getResources().getString(R.string.family), R.drawable.portrait_family,
                        R.drawable.portrait_family_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.family_portaits_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.family_portraits_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.family_portraits_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.family_portaits_4), 4)))));

        // Group, id 50, has four mini-lessons numbered 1 to 4 and uses GROUP_IMAGE_THUMB's
        // drawable.
        tempContentDataMap
                .put(CATEGORY_GROUP, new LessonModel(CATEGORY_GROUP, App.getAppContext()
                        .getResources().getString(R.string.group), R.drawable.portrait_group,
                        R.drawable.portrait_group_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.group_portraits_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.group_portaits_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.group_portaits_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.group_portaits_4), 4)))));

        // Models, id 51, takes its title from R.string.modeles, the same resource as its titleMap
        // key, and its bodies from models_1 to _4.
        tempContentDataMap
                .put(CATEGORY_MODELS, new LessonModel(CATEGORY_MODELS, App.getAppContext()
                        .getResources().getString(R.string.modeles), R.drawable.portrait_model,
                        R.drawable.portrait_model_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.models_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.models_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.models_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.models_4), 4)))));

        // Bubbles, id 52, reads bubbles_1 to _4 and uses portrait_bubbles_s.
        tempContentDataMap
                .put(CATEGORY_BUBBLES, new LessonModel(CATEGORY_BUBBLES, App.getAppContext()
                        .getResources().getString(R.string.bubbles), R.drawable.portrait_bubbles,
                        R.drawable.portrait_bubbles_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.bubbles_1), 1),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.bubbles_2), 2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.bubbles_3), 3),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.bubbles_4), 4)))));

        // Eyes, id 53, reads eye_1 to eye_4 with the portrait_eye drawables; EYES_IMAGE_THUMB
        // holds the same _s drawable.
        tempContentDataMap.put(CATEGORY_EYES, new LessonModel(CATEGORY_EYES, App.getAppContext()
                .getResources().getString(R.string.eyes), R.drawable.portrait_eye,
                R.drawable.portrait_eye_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.eye_1), 1), new MiniLessonModel(App.getAppContext()
                                .getResources().getText(R.string.eye_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.eye_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.eye_4), 4)))));

        // Reflections, id 54, takes its title from R.string.re, matching its titleMap key, and its
        // bodies from reflections_1 to _4.
        tempContentDataMap.put(CATEGORY_REFLECTIONS, new LessonModel(CATEGORY_REFLECTIONS, App
                .getAppContext().getResources().getString(R.string.re),
                R.drawable.portrait_reflection, R.drawable.portrait_reflection_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.reflections_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.reflections_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.reflections_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.reflections_4), 4)))));

        // Shadows, id 55, reads shadows_1 to _4 and uses portrait_shadow_s.
        tempContentDataMap.put(CATEGORY_SHADOWS, new LessonModel(CATEGORY_SHADOWS, App
                .getAppContext().getResources().getString(R.string.shadows),
                R.drawable.portrait_shadow, R.drawable.portrait_shadow_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.shadows_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.shadows_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.shadows_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.shadows_4), 4)))));

        // Symmetry, id 56, reads symmetry_1 to _4, and its ad unit is category_56_ad_unit_id.
        tempContentDataMap.put(CATEGORY_SYMMETRY, new LessonModel(CATEGORY_SYMMETRY, App
                .getAppContext().getResources().getString(R.string.symmetry),
                R.drawable.portrait_symmetry, R.drawable.portrait_symmetry_s,
                new ArrayList<MiniLessonModel>(Arrays.asList(new MiniLessonModel(App
                        .getAppContext().getResources().getText(R.string.symmetry_1), 1),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.symmetry_2), 2), new MiniLessonModel(App
                                .getAppContext().getResources().getText(R.string.symmetry_3), 3),
                        new MiniLessonModel(App.getAppContext().getResources()
                                .getText(R.string.symmetry_4), 4)))));

        // Texture, id 57, is the highest key in contentDataMap and the last id in the portrait
        // array.
        tempContentDataMap.put(
                CATEGORY_TEXTURE,
                new LessonModel(CATEGORY_TEXTURE, App.getAppContext().getResources()
                        .getString(R.string.texture), R.drawable.portrait_texture,
                        R.drawable.portrait_texture_s, new ArrayList<MiniLessonModel>(Arrays.asList(
                                new MiniLessonModel(App.getAppContext().getResources().getText(
                                        R.string.texture_1), 1), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.texture_2),
                                        2),
                                new MiniLessonModel(App.getAppContext().getResources()
                                        .getText(R.string.texture_3), 3), new MiniLessonModel(App
                                        .getAppContext().getResources().getText(R.string.texture_4), 4)))));

        // Published as an unmodifiable view, so put and remove on contentDataMap throw
        // UnsupportedOperationException. The restriction covers the map itself, not the
        // LessonModel values, and get returns null for any id outside 1 to 57.
        contentDataMap = Collections.unmodifiableMap(tempContentDataMap);
    }
}
