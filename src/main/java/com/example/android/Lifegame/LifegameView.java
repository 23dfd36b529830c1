/*
 * Draws a wrapping Conway Game of Life grid and advances it one generation per draw. onSizeChanged
 * sets the cell size H, derives the row count N and column count M from the view size, and seeds
 * roughly 15% of cells alive. onDraw paints the live cells and adds each one's contribution to its
 * eight wrapped neighbours. It then applies the survival and birth rule and clears the tallies, so
 * every invalidate moves the simulation forward as well as repainting it.
 */
package com.example.android.Lifegame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

class LifegameView extends View {

    public long displayWidth, displayHeight;
    public int H;

    public int N = 1500;           // 行数
    public int M = 800;            // 列数
    public int back_color;
    public int color;

    public long GENE_MAX = 10000;     // 世代の限界値

    /**
     * Both arrays are sized from the initial N=1500 and M=800. Only indices 1..N and 1..M are read
     * or written, since edges wrap instead of using border cells.
     */
    private boolean[][] cells = new boolean[N+2][M+2];
    private int[][] neighbourCounts = new int[N+2][M+2];

    public LifegameView(Context context) {
        super(context);

        setFocusable(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(back_color);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(back_color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, displayWidth-1, displayHeight-1, paint);
        paint.setColor(color);

        for(int i=1; i<=N; i++){
            for(int j=1; j<=M; j++){
                // disp
                if(cells[i][j]){
                    // Cell (i,j) fills an H-by-H square whose top-left corner is at ((j-1)H,
                    // (i-1)H). For example, H=4, i=1, j=2 covers x 4..7 and y 0..3.
                    canvas.drawRect(j * H-H, i * H-H, j * H-1, i * H-1, paint);
                    // count neighbour
                    //周囲の個体をｶｳﾝﾄしていく
                    // 外側は下の例文より
                    //四隅は
                    //〇＝〇＝．．＝〇＝．．＝〇＝〇
                    //‖　｜　　　　｜　　　　｜　‖
                    //〇－                 －〇
                    //．  ．                ．  ．
                    //〇－                 －〇
                    //‖　｜　　　　｜　　　　｜　‖
                    //〇＝〇＝．．＝〇＝．．＝〇＝〇
                    //とｶｳﾝﾄするとできる
                    int gyou0 = i-1, gyouN = i+1, retsu0 = j-1, retsuM = j+1;
                    // Row 0 maps to row N and row N+1 to row 1, and columns wrap the same way.
                    if(gyou0 == 0) gyou0 = N;
                    if(gyouN == N+1) gyouN = 1;
                    if(retsu0 == 0) retsu0 = M;
                    if(retsuM == M+1) retsuM = 1;
                    neighbourCounts[gyou0][retsu0]++;
                    neighbourCounts[gyou0][j]++;
                    neighbourCounts[gyou0][retsuM]++;
                    neighbourCounts[i][retsu0]++;
                    neighbourCounts[i][retsuM]++;
                    neighbourCounts[gyouN][retsu0]++;
                    neighbourCounts[gyouN][j]++;
                    neighbourCounts[gyouN][retsuM]++;
                }
            }
        }
        for(int i=1; i<=N; i++) {
            for (int j=1; j<=M; j++) {
                //計算
                if(neighbourCounts[i][j]!=2) cells[i][j] = (neighbourCounts[i][j]==3);
                neighbourCounts[i][j] = 0;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        displayWidth = w;
        displayHeight = h;

        H = 4;
        // Ceiling division gives a partial cell at the right or bottom its own column or row. For
        // example, w=1080 gives (4+1079)/4 = 270.
        M = (H + w - 1) / H;
        N = (H + h - 1) / H;

        for(int i=1; i<(N+1); i++){
            for(int j=1; j<(M+1); j++) {
                //初期化
                float rand = (float)Math.random();
                if (rand >= 0.85) cells[i][j] = true;
                else cells[i][j] = false;
                neighbourCounts[i][j] = 0;
            }
        }
    }
}
