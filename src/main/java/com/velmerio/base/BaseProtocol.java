/*
 * Returns a URL's response text parsed by the subclass's parseJson. The text comes from a per-URL
 * file in the app cache directory while that copy is unexpired, and otherwise from the network,
 * which then rewrites the file. The file's first line is an expiry time in milliseconds and the
 * rest is the body. The text passed to parseJson may be null.
 */
package com.velmerio.base;

import android.text.TextUtils;

import com.velmerio.utils.IOUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.utils.http.HttpHelper;
import com.velmerio.utils.http.HttpHelper.HttpResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * @描述 定义协议
 *	1.定义接口
 *	2.写实现类去实现接口
 */
public abstract class BaseProtocol<T> {

	/*
	 * 
	 * 获取数据
	 */
	public T getData(String url){
	
		String result=getDataFromLocal(url);
		//如果没有获取到String字符串,再去请求网络
		if(!TextUtils.isEmpty(result)){
					
		}else{
			result=getDataFromNet(url);
		}
			
		return  parseJson(result);
	}

	/*
	 * 
	 * 从网络请求字符串
	 */
	
	private String getDataFromNet(String url) {
		String result=null;
		//数据
		 HttpResult httpResult =HttpHelper.get(url);
		 result=httpResult.getString();
		//如果请求到数据进行缓存
		 if(!TextUtils.isEmpty(result)){
			 writeToLocal(result,url);
		 }
		
			return result;
	}
	
		/*
		 * 把网络请求到的字符串写入文件进行缓存
		 * 一个json写入一个文件
		 * @param result网络返回的字符串Json
		 * @param url 请求地址
		 * 
		 */
		private void writeToLocal(String result,String url){
		
		    //把"/"替换为""，作为文件名
			BufferedWriter writer=null;
			String fileName=url.replace("/", "");
			//应用的缓存目录 Context.getCacheDir()
			String FilePath =UIUtils.getContext().getCacheDir()+"";
			//File(文件目录,名称)
			File file=new File(FilePath,fileName);
			
			try {
				// The first line is the expiry, ten minutes ahead. A file written at 1,000,000 ms
				// holds 1600000 and is read back until the clock reaches that value.
				writer =new BufferedWriter(new FileWriter(file.getAbsolutePath()));
				//在第一行固定写死这个过期时间
				writer.write(System.currentTimeMillis()+600000L+"\r\n");//设置时间：在现在的基础上,可以缓存十分钟.超过便作废
				
				writer.write(result.toCharArray());	
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				IOUtils.close(writer);
			}
		  }

		  public abstract T parseJson(String result);


	/**
	 * 根据URL从本地读文件
	 * @param url
	 * @return
	 */
		private String getDataFromLocal(String url) {
			String result=null;
			String fileName=url.replace("/", "");
			String FilePath=UIUtils.getContext().getCacheDir()+"";
			File file = new File(FilePath,fileName);
			BufferedReader bufferedReader=null;
			try {
				// A missing file or a non-numeric first line throws here and is caught. That
				// leaves result null, so getData goes to the network.
				bufferedReader=new BufferedReader(new FileReader(file.getAbsolutePath()));
				//读取第一行String字符串
				String readLine = bufferedReader.readLine();
				//如果当前的时间小于失效时间，表示没有过期
				long time=Long.valueOf(readLine);
				if(System.currentTimeMillis()<time){
					//读取第一行下面的字符串
					StringBuffer sb=new StringBuffer();//用来拼接字符串
					
					String temp=null;
					// readLine strips line ends, so a body of "a\nb" comes back as "ab".
					while((temp=bufferedReader.readLine())!=null){
						//拼接字符串
							sb.append(temp);
					}
					result=sb.toString();
					//获取result字符串就是我们刚才缓存的json结果
					//然后在进行解析（因为数据都是返回是json）
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				IOUtils.close(bufferedReader);
			}
			return result;
	}
	
}
