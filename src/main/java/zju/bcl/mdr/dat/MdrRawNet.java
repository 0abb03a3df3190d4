/*
 * Parses MDR interaction text into locus and interaction tables. Each line lists
 * whitespace-separated loci that make up one interaction. Loci are numbered in order of first
 * appearance. Each interaction's loci are sorted by those numbers and counted per dimension and
 * per locus. Each interaction's occurrence count is one plus the number of larger interactions
 * that contain all its loci. locMatrix and intMatrix are then wrapped as two GridData children,
 * and MdrGrpNet reads the public maps and matrices.
 */
package zju.bcl.mdr.dat;

import api.dat.def.GridData;
import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.FileUtil;
import api.utl.TextUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class MdrRawNet extends BaseTree implements Naviable
{
    private static final long serialVersionUID = 9115210404104886514L;

    public String  []   locHead={"LOC_NO","LOC_ID","Occurence"};
    public Class<?> []  locType={Integer.class,String.class,Integer.class};

    public String  []   intHead={"LOC_NO(s)","LOC_ID(s)","Occurence"};
    public Class<?> []  intType={String.class,String.class,Integer.class};

    /**[i][0]位点号,
     *[i][1]位点ID,
     *[i][2]位点频率
     */
    public String[][]locMatrix;
    /**[i][0]此行中所有位点号
     *[i][1]此行中所有位点ID
     *[i][2]此行位点覆盖数目*/
    public String[][]intMatrix;

    public int maxIntUse=0;
    public int maxLocUse=0;

    /**
     * locSeqMap gives each locus ID its sequence number, and locUseMap gives how many interaction
     * lines mention it; both comparators depend on locSeqMap.
     */
    public HashMap<String,Integer>locSeqMap=new HashMap<String,Integer>();
    public HashMap<String,Integer>locUseMap=new HashMap<String,Integer>();

    public HashMap<String,Integer>intSeqMap=new HashMap<String,Integer>();
    public HashMap<String,Integer>intUseMap=new HashMap<String,Integer>();

    /**[i]表示由i+1个位点组合而成的相互作用的个数<br>
     *i+1是此组合中SNP的个数，也是网络的维度(DIMensions)*/
    public int[]dimNum;
    /**是dimNum里的长度，也是网络的最大维度，结果都和dimNum是一样的<br>
     * 此域只是为了方便*/
    public int dimMax=0;

    public MdrRawNet(String source)
    {
        String raw;
        if (source.length()<1024 && FileUtil.isFile(source))
        {
            // Only a string under 1024 characters that names an existing file is loaded as a file;
            // anything else is parsed directly as the interaction text.
            raw=TextUtil.load(source);
        } else
        {
            raw=source;
        }

        /*准备locList和intList*/
        LinkedHashSet<String> locList=new LinkedHashSet<String>();
        LinkedList<String> intList=new LinkedList<String>();
        String[]lines=TextUtil.getRows(raw);
        String[] lci;
        StringBuilder intBuilder;
        for(String line:lines)//这个循环搞定了intList和locList
        {
            //lci里面的是单个相互作用所包括的小区号
            lci=line.split("\\s+");
            //记录dimMax
            if(lci.length>dimMax)dimMax=lci.length;
            //intBuilder很有用，为intList提供原料，用于定位相互作用
            intBuilder=new StringBuilder();
            //搞定locList和intBuilder，tip:先把cell的1搞定
            for(String loc:lci)
            {
                locList.add(loc);
                intBuilder.append(loc).append(",");
            }
            //搞定intList
            intList.add(intBuilder.substring(0,intBuilder.length()-1));
        }
        //初始化dimNum
        this.dimNum=new int[dimMax];
        Arrays.fill(dimNum, 0);
        
        /*现在可以惊讶的知道了，locMatrix locMap可以这样产生*/
        locMatrix=new String[locList.size()][locHead.length];
        intMatrix=new String[intList.size()][intHead.length];
        // bakMatrix holds the same row arrays in input order; the sort below reorders only
        // intMatrix's outer array, so restoring bakMatrix later keeps input order with the counts
        // already filled in.
        String [][] bakMatrix=new String[intList.size()][];
        System.arraycopy(this.intMatrix, 0, bakMatrix, 0, intList.size());
        Integer seq=0;

        for(String loc:locList)
        {
            locMatrix[seq][0]=seq.toString();
            locMatrix[seq][1]=loc;
            locSeqMap.put(loc, seq);
            locUseMap.put(loc, 0);
            seq++;
        }
        int i;
        /*现在进行intMatrix定位和round_1的填充，这里的seq是在遍历中被更新*/
        seq=0;
        for(String rawInt:intList)
        {
            lci=rawInt.split(",");
            String [] nci=new String[lci.length];
            // Sorting by sequence number gives every interaction a canonical key, so "C A" and "A
            // C" both become "A,C" when A was seen first.
            Arrays.sort(lci, locComparator);
            for(String loc:lci)
                locUseMap.put(loc, locUseMap.get(loc)+1);
            /*这里记录了每个dim的总组合次数*/
            dimNum[lci.length-1]++;

            for(i=0;i<lci.length;i++)nci[i]=locSeqMap.get(lci[i]).toString();
            rawInt=TextUtil.getLine(lci, ",");
            intSeqMap.put(rawInt, seq);
            intUseMap.put(rawInt,0);
            // Column 0 holds the same loci as sequence numbers, for example "0,2" for "A,C".
            intMatrix[seq][0]=TextUtil.getLine(nci, ",");
            intMatrix[seq][1]=rawInt;
            seq++;
        }

        for(String [] line:locMatrix)
        {
            Integer use=locUseMap.get(line[1]);
            // maxLocUse is at least 1 whenever any locus exists, because each locus comes from a
            // line that mentions it.
            if(use>maxLocUse)maxLocUse=use;
            line[2]=use.toString();
        }

        /*
         * 现在进行intMatrix的round_2：
         * 要完成的工作是把intMatrix每行记录给次数字段赋值，
         * 次数为1加上包含此行全部位点的更高维相互作用的个数。
         */
        Arrays.sort(intMatrix, intComparator);

        for(int j=0;j<intMatrix.length;j++)
        {
            Integer use=1;
            String[]nc1=intMatrix[j][1].split(",");
            for(int k=j+1;k<intMatrix.length;k++)
            {
                String[]nc2=intMatrix[k][1].split(",");
                int l1,l2,i2;
                if(nc2.length>nc1.length)
                {
                    l1=0;l2=0;
                    // Both ID lists are in sequence order, so one merge pass checks containment.
                    // With A=0, B=1, C=2, checking "A,C" in "A,B,C": A matches, B is skipped, C
                    // matches, and l1 reaches 2, so it is contained.
                    while(l1<nc1.length && l2<nc2.length )
                    {
                        i2=locComparator.compare(nc1[l1], nc2[l2]);
                        if (i2<0)
                        {
                            // An nc1 locus that sorts before the current nc2 locus cannot appear
                            // later in nc2, so nc1 is not contained.
                            break;
                        }else if(i2>0){l2++;}
                        else{l1++;l2++;}
                    }
                    if (l1==nc1.length)
                    {
                        use++;
                    }
                }
            }

            if(use>maxIntUse)maxIntUse=use;
            intMatrix[j][2]=use.toString();
        }
        // This puts intMatrix back in input order; the GridData table and MdrGrpNet see rows in
        // that order.
        intMatrix=bakMatrix;
        

        GridData locData=new GridData(locMatrix, locHead);
        GridData intData=new GridData(intMatrix, intHead);
        locData.set("navigation_text","MDR_LOCs");
        locData.set("view_text","MDR_LOCs");
        intData.set("navigation_text","MDR_INTs");
        intData.set("view_text","MDR_INTs");
        add(locData);
        add(intData);
        set("navigation_text","RAW_NET");
        set("view_text","RAW_NET");
    }

    /**
     * Orders locus IDs by sequence number; both IDs must be keys of locSeqMap, or unboxing the
     * missing value throws NullPointerException.
     */
    public final Comparator<String> locComparator=new Comparator<String>()
    {
        /*compare the snp values simply*/
        public int compare(String o1,String o2)
        {
            Integer i1 = locSeqMap.get(o1);
            Integer i2 = locSeqMap.get(o2);
            if(i1>i2)return 1;
            if(i1<i2)return -1;
            return 0;
        }
    };

    /**
     * Orders interaction rows by locus count, then by sequence number position by position, for
     * example "A,C" before "B,C" before "A,B,C".
     */
    public final Comparator<String []>intComparator=new Comparator<String []>()
    {
        /*compare the number of snps first, then the ascending snp values*/
        public int compare(String [] o1,String [] o2)
        {
            String[] nci1=o1[1].split(",");
            String[] nci2=o2[1].split(",");
            if(nci1.length>nci2.length)return 1;
            if(nci1.length<nci2.length)return -1;
            for(int i=0;i<nci1.length;i++)
            {
                Integer i1 = locSeqMap.get(nci1[i]);
                Integer i2 = locSeqMap.get(nci2[i]);
                if(i1>i2)return 1;
                if(i1<i2)return -1;
            }
            return 0;
        }
    };
}
