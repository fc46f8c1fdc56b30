/*
 * Turns a sensitive-word list into a prefix tree built from nested maps. The list comes as JSON,
 * either passed in as a string or read from a UTF-8 file. parseSensitiveWords gathers a set of
 * words from that JSON, and buildTrie then nests one map per character, so each public loader
 * parses first and builds second. Any failure is printed and becomes a null result, which callers
 * treat as having no tree.
 */
package utils.sensitive;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveWordLoader {
      
    static String logTag="SensitiveWord";
    /** 
     * 字符编码，需要根据情况指定编码 
     */  
    private static String charset = "UTF-8";

    /** 
     * 从给定的文件路径加载敏感词库 
     * @param filePath 指定的敏感词库路径 
     * @return 返回敏感词库对应的前缀树，读取失败时返回null
     */  
    public Map loadTrie(String filePath)  
    {  
        // Returns null when readWordsFile gives null, which happens for a missing file or for any
        // read or parse error inside it, and also when building throws.
        try  
        {  
            Set<String> words = readWordsFile(filePath);
            if (words != null)
                return buildTrie(words);
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从给定的json加载敏感词库
     * @param rawjson 指定的敏感词库
     * @return 返回敏感词库对应的前缀树，解析失败时返回null
     */
    public Map loadTrieFromJson(String rawjson)
    {
        try
        {
            // Unlike loadTrie, a bad JSON string throws straight out of parsing here, ends in the
            // catch and yields null.
            Set<String> words = parseSensitiveWords(rawjson);
            return buildTrie(words);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将敏感词集合组装成前缀树，每个节点含有 isEnd 标记（"1" 表示词尾）
     */
    private Map buildTrie(Set<String> sensitiveWords) {
        // Each node maps a Character to its child node and also holds the String key isEnd, set to
        // "0" or "1". SensitiveWordFilter walks the tree with get(char) and reads isEnd on each
        // node it reaches.
        Map trie = new HashMap(sensitiveWords.size());
        int maxDepth =0;
        for (String sensitiveWord : sensitiveWords) {
            // Empty entries are skipped, so no word can end at the root.
            if (TextUtils.isEmpty(sensitiveWord))
                continue;
            // maxDepth is only logged and plays no part in the tree.
            if (sensitiveWord.length() > maxDepth)
                maxDepth = sensitiveWord.length();
            Map now = trie;
            Map newWorMap;
            for (int i = 0; i < sensitiveWord.length(); i++) {
                char keyChar = sensitiveWord.charAt(i);
                Object wordMap = now.get(keyChar);

                // Shared prefixes reuse the child that already exists. For example, once "abc" is
                // in the tree, adding "ab" walks a and b and only sets isEnd on b to "1", keeping
                // its c child.
                if (wordMap != null) {
                    newWorMap = (Map) wordMap;
                } else {
                    newWorMap = new HashMap();
                    newWorMap.put("isEnd", "0");
                    now.put(keyChar, newWorMap);
                }
                now = newWorMap;

                // The end mark is set after moving down to the last char's node, so a word that is
                // a prefix of a longer one still ends at the right node.
                if (i == sensitiveWord.length() - 1) {
                    now.put("isEnd", "1");
                }
            }
        }
        Log.d(logTag,"组装后敏感词最大深度：" + maxDepth);
        Log.d(logTag,"组装后敏感词根数量：" + trie.size());
        return trie;
    }

    /**
     * 解析 raw json
     * @throws JSONException
     */
    private Set<String> parseSensitiveWords(String json) throws JSONException {
        long time = System.currentTimeMillis();
        Set<String> set = new HashSet<>();

        JSONObject jsonObject = new JSONObject(json);

        Gson gson = new Gson();
        ArrayList<String> exclusiveAndVerbWords = null;
        HashMap<String, String[]> nounMap = null;
        HashMap<String, String[]> verbMap = null;

        // Each of the three sections is optional; a missing one leaves its variable null and adds
        // no words.
        if (jsonObject.has("ExclusiveAndVerb")) {
            exclusiveAndVerbWords = gson.fromJson(jsonObject.getJSONArray("ExclusiveAndVerb").toString(), new TypeToken<ArrayList<String>>(){}.getType());
        }

        if (jsonObject.has("NounList")) {
            nounMap = gson.fromJson(jsonObject.getJSONObject("NounList").toString(), new TypeToken<HashMap<String, String[]>>(){}.getType());
        }

        if (jsonObject.has("VerbList")) {
            verbMap = gson.fromJson(jsonObject.getJSONObject("VerbList").toString(), new TypeToken<HashMap<String, String[]>>(){}.getType());
        }


        if (exclusiveAndVerbWords != null) {
            set.addAll(exclusiveAndVerbWords);
        }

        // Compound words need both maps. Each VerbList key is joined to every noun listed under
        // each id it names in NounList, so {"ab":["n1"]} with n1 mapped to ["cd","ef"] yields
        // "abcd" and "abef". Ids that are not in NounList are skipped.
        if (verbMap != null && !verbMap.isEmpty()
                && nounMap != null && !nounMap.isEmpty()) {
            for (Map.Entry<String, String[]> verbEntry : verbMap.entrySet()) {
                String key = verbEntry.getKey();
                String[] verbIds = verbEntry.getValue();
                for (String verb : verbIds) {
                    String[] nouns = nounMap.get(verb);
                    if (nouns != null) {
                        for (String noun : nouns) {
                            set.add(key + noun);
                        }
                    }
                }
            }
        }

        Log.d(logTag,"组装敏感词时间" + (System.currentTimeMillis()-time));

        Log.d(logTag,"读取到敏感词数量" + set.size());
        return set;
    }

    /**
     * 读取敏感词库中的内容，将内容添加到set集合中
     */
    @SuppressWarnings("resource")
    public Set<String> readWordsFile(String filePath)
    {
        Set<String> set = null;
        try {
            // 读取文件
            File file = new File(filePath);
            if (!(file.isFile() && file.exists())) {
                Log.d(logTag,"敏感词库文件不存在");
                return null;
            }
            long time = System.currentTimeMillis();

            InputStreamReader read = new InputStreamReader(new FileInputStream(file), charset);

            StringBuilder builder = new StringBuilder();

            BufferedReader bufferedReader = new BufferedReader(read);

            String txt;

            // Lines are joined with no separator, so a line break that falls inside a JSON string
            // joins its two halves.
            while((txt = bufferedReader.readLine()) != null){
                builder.append(txt);
            }

            Log.d(logTag,"读取敏感词时间" + (System.currentTimeMillis()-time));

            // A parse error lands in the catch and leaves set null, which makes loadTrie return
            // null.
            set = parseSensitiveWords(builder.toString());
            read.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return set;
    }
  
}
