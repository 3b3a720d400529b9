package launch.x431;

/**
 * @desc 获取文件中各ID的文件内容
 */
public class GetBytes {

	/**
	 * @param b 本函数未实现byte[]的检查，请调用者调用本方法前进行检查
	 * @param from 起始位置编号，包括起始位置
	 * @param to 终止位置编号，不包括终止位置
	 * @return 两位置间的byte[]
	 */
	public byte[] getBytes(byte[] b,int from,int to){
		// Copies b[from, to), so from 2 and to 5 yields b[2], b[3], b[4]. If to is below from,
		// this throws NegativeArraySizeException.
		byte[] b1=new byte[to-from];
		for(int i=0;i<b1.length;i++){
			b1[i]=b[(i+from)];
		}
		return b1;
	}
	
	/**
	 * @param from 起始位置编号
	 * @return 返回从起始位置，到byte[]结尾的子byte[]
	 */
	public byte[] getBytes(byte[] b,int from){
		byte[] b1=new byte[b.length-from];
		for(int i=0;i<b1.length;i++){
			b1[i]=b[(i+from)];
		}
		return b1;
	}
	
	/**
	 * @return 返回b1、b2联接在一起的byte[]
	 */
	public byte[] getBytes(byte[] b1,byte[] b2){
		byte[] b=new byte[b1.length+b2.length];
		int k=0;
		for(int i=0;i<b1.length;i++){
			b[k]=b1[i];
			k++;
		}
		for(int i=0;i<b2.length;i++){
			b[k]=b2[i];
			k++;
		}
		return b;
	}
}
