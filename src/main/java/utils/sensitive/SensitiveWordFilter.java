package utils.sensitive;

import com.brabevel.karaoke.debug.log.DebugLogger;

import java.util.Map;

/**
 * 过滤敏感字
 */
public class SensitiveWordFilter {

    static String logTag="SensitiveWord";
    //短匹配：遇到第一个完整的敏感词即停止匹配
    public static int MODE_SHORT = 1;

    //长匹配：沿前缀树继续向后匹配
    public static int MODE_LONG = 2;

    private Map trie = null;
    
    /**
     * 判断是否敏感词 汇
     * 
     * @param txt
     *            文字
     * @param beginIndex
     *            校验过滤文字的开始索引
     * @param matchType
     *            匹配模式 MODE_SHORT 或 MODE_LONG
     * 
     * @return 如果存在，则返回敏感词字符的长度，不存在返回0
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public int matchLength(String txt, int beginIndex, int matchType)
    {
        if (trie == null)
            return 0;
    	boolean  flag = false; //判断是否到达敏感词的一条链的结尾
    	int matchFlag = 0;    //匹配标识数默认为0
    	int lastEnd = 0;
    	char word = 0;
    	Map nowMap = trie;
    	for (int i = beginIndex; i < txt.length(); i++)
    	{
    		word = txt.charAt(i); 
    		// A null map from this lookup means no word continues with this character, and the
    		// scan stops.
    		nowMap = (Map) nowMap.get(word);
    		
    		if (nowMap != null){
    			matchFlag++;     //找到相应key，匹配标识+1 
    			if("1".equals(nowMap.get("isEnd"))){
    			    flag = true;
    			    lastEnd = matchFlag;
    			    // In long mode the scan goes on after a word ends, and the length is taken
    			    // at the last complete word.
    			    if (MODE_SHORT == matchType) {
                        break;       //如果为短匹配模式并且到了这里，说明敏感词的这条链已经结束，直接跳出循环
                    }
    			}
    		}else{
    			break;
    		}   		

    	}

    	matchFlag = lastEnd;
    	// One-character words never count as matches, even if they are in the trie.
    	if(matchFlag < 2 || !flag){        //长度必须大于等于2，为词 
    		matchFlag = 0;
    	}
    	
    	return matchFlag;
    }
    
    /**
     * 设置前缀树
     */
    public void setTrie(Map trie) {
        this.trie = trie;
    }

    /**
     * 是否敏感词
     */
    public boolean containsSensitive(String key, int matchType) {
        long startTime =System.currentTimeMillis();
        boolean flag = false;
        // Every start index is checked with no early exit, so the cost is the same whether or not
        // a match was already found.
        for (int i = 0; i < key.length(); i++)
        {
            int length = matchLength(key, i, matchType);    //判断是否包含敏感字符
            if(length > 0){    //存在
                flag = true;
            }
        }
        DebugLogger.getInstance().log(logTag, "判断文字是否包含敏感字符字数：" + key.length() + "用时：" + (System.currentTimeMillis()-startTime));
        return flag;
    }
}
