/*
 * Holds a whole UI model: its name, id, type and version, plus maps keyed by name for colors,
 * views, selectors, strings, windows, cells, animations, styles and view mappings.
 */
package com.solbelio.dui.bean;

import java.util.List;
import java.util.Map;

public class Model {
    public String name;
    public int id;
    public boolean FULLSCREEN = false;
    public String type;
    public Map<String, String> color;
    public Map<String, String> dui_view;
    public Map<String, String> dui_viewGroup;
    public Map<String, List<SelectorItem>> selector;
    public Map<String, String> string;
    public Map<String, String> local_class;
    public Map<String, Window> windows;
    public Map<String, Cell> cell;
    public Map<String, Animation> animation;
    public Map<String, Map<String, String>> style;
    public Map<String, MappingView> view;
    public String version;

}
