package lorlavia.com.model;

/**
 * One entry of the server's "cactegory" list for statustype=videoLanguage: a language, with the
 * same fields as a category.
 */
public class GSLanguage extends GSCategory {
}
