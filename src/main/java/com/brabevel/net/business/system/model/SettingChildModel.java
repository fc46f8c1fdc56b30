/*
 * Settings tree node: a key, its key-value nodes, and child nodes of the same shape, all public.
 */
package com.brabevel.net.business.system.model;

import com.brabevel.net.business.base.impls.SettingNoteModel;

import java.util.ArrayList;

public class SettingChildModel{
         public String key;
         public ArrayList<SettingNoteModel> node;
         public ArrayList<SettingChildModel> child;
}
