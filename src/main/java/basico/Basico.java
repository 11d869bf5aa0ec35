package basico;

/**
 * Rotinas básicas aplicadas ao programa DrataLia.
 * 
 */
public class Basico {

    /**
     * Repete um dado caracter n vezes.
     * 
     * @param carac Caracter a ser repetido.
     * @param n Número de repetições.
     * @return String com o caracter repetido n vezes.
     */
    public static String Repeat(char carac, int n) {
        // A zero or negative n skips the loop and yields an empty string.
        String result = "";
        for (int i = 0; i < n; i++) result += carac;
        return result;
    }
    
    /**
     * Pega os N caracteres mais a direita de um dado.
     * 
     * @param dado Dado de entrada
     * @param n número de caracteres desejado
     * 
     * @return String com os n caracteres desejados
     */
    public static String Right(String dado, int n) {
        String result = "";
        // Null or empty data, or a non-positive n, all give "" instead of throwing. For example,
        // Right("abcdef", 2) gives "ef", and Right("ab", 5) gives "ab".
        if (!(dado == null || dado.equals("") || n <= 0)) {
            if (n >= dado.length())
                result = dado;
            else
                result = dado.substring(dado.length() - n);
        }
        return result;
    }
    
    /**
     * Troca uma String nula por uma String vazia.
     * 
     * @param dado String de entrada
     * 
     * @return O próprio dado, ou "" se for nulo
     */
    public static String StrNull(String dado) {
        if (dado == null) {
            return "";
        } 
        return dado;
    }

    /**
     * Centraliza um dado em uma string.
     * 
     * @param dado String com o dado de entrada
     * @param larg Largura desejada.
     * @return String a ter o dado centralizado na largura informada
     */
    public static String StrC(String dado, int larg) {
        // A null is padded as if it were "".
        String result = StrNull(dado);
        int comp = result.length();
        // Data that is too long keeps its rightmost larg characters, like StrD and StrNum but
        // unlike StrE, which keeps the leftmost.
        if (comp >= larg)
            result = Basico.Right(result, larg);
        else {
            // The left side gets the floor of half the gap and the right side gets the rest. For
            // example, "ab" in width 7 gets 2 spaces before it and 3 after.
            result = Repeat(' ', (larg - comp) / 2) + result;
            result += Repeat(' ', larg - result.length()); 
        }
        return result;
    }
    
    /**
     * Justifica um dado a direita de uma string.
     * 
     * @param dado String com o dado de entrada
     * @param larg Largura desejada.
     * @return String a ter o dado justificado a direita na largura informada
     */
    public static String StrD(String dado, int larg) {
        String result = StrNull(dado);
        int comp = result.length();
        if (comp >= larg)
            result = Basico.Right(result, larg);
        else
            result = Repeat(' ', larg - comp) + result;
        return result;
    }
    
    /**
     * Justifica um dado a esquerda de uma string.
     * 
     * @param dado String com o dado de entrada
     * @param larg Largura desejada.
     * @return String a ter o dado justificado a esquerda na largura informada
     */
    public static String StrE(String dado, int larg) {
        String result = StrNull(dado);
        int comp = result.length();
        if (comp >= larg)
            result = result.substring(0, larg);
        else
            result += Repeat(' ', larg - comp);
        return result;
    }
    
    /**
     * Alinha um dado a direita de uma string.
     * 
     * @param dado String com o dado de entrada
     * @param larg Largura desejada.
     * @return String a ter o dado justificado a direita na largura informada,
     * preenchendo os espaços a esquerda com 0.
     */
    public static String StrNum(String dado, int larg) {
        // Only this variant trims, so surrounding blanks don't count toward the width. For
        // example, " 42" in width 5 gives "00042".
        String result = StrNull(dado).trim();
        int comp = result.length();
        if (comp >= larg)
            result = Basico.Right(result, larg);
        else
            result = Repeat('0', larg - comp) + result;
        return result;
    }
    
    /**
     * Normaliza um caminho para uso nesta aplicação
     * 
     * @param path Caminho a ser normalizado
     * @param sep Separador a ser usado.
     * @return Caminho normalizado
     */
    public static String NormPath(String path, String sep) {
        // path must not be null. An empty path stays empty instead of becoming a bare separator,
        // so prefixing it to a name yields just the name.
        if (path.equals(""))
            return "";
        else {
            // Only the last single character is compared with sep, so a multi-character sep is
            // always appended.
            if (path.substring(path.length() - 1).equals(sep))
                return path;
            else
                return path + sep;
        }
    }
    
    /**
     * Separator of the running system, "/" on Unix-like systems and "\" on Windows.
     */
    public static String getSepSis() {
        return System.getProperty("file.separator");
    }
    
}
